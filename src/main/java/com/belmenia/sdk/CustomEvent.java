/*
 * Represents one custom event (a name, a creation time, an optional source and an optional map of
 * vars) and converts it to and from two formats. toJson builds the request body, with the date in
 * whole seconds and empty parts left out. toCsv writes a comma-separated line that starts with
 * "custom", and createEventFromCsv parses such a line back into an event. In the CSV form the vars
 * travel as Base64 of their JSON text, through getEncodedVars and getDecodedVars. Every path that
 * sets the source goes through setSource, which rejects names that EventSource does not accept.
 */
package com.belmenia.sdk;

import android.text.TextUtils;
import android.util.Base64;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class CustomEvent implements Event
{
	/**
	 * Keys used only by toJson; the event name goes under "name".
	 */
	private static final String JSON_VALUE = "name";
	private static final String JSON_SOURCE = "source";
	private static final String JSON_DATE = "date";
	private static final String JSON_VARS = "vars";
	private static final char CSV_DELIMITER = ',';

	private String name;
	private Date createdAt;
	private String source;
	private HashMap<String, Object> vars;

	/**
	 * Parses a line in the layout toCsv writes: custom,name,millis,source[,vars]. For example, a
	 * default event with name "" and no source gives "custom,,1500,null,null". The inner empty
	 * token is kept by split, so that line has 5 tokens, and the name and source both come back as
	 * null. String.split drops trailing empty tokens, so a line ending in empty fields can count
	 * fewer than 4 tokens and be rejected.
	 */
	public static CustomEvent createEventFromCsv(String eventString) throws ParseException
	{
		String[] vals = eventString.split(Character.toString(CSV_DELIMITER));

		if (vals.length < 4 || vals.length > 5)
		{
			throw new ParseException("Wrong number of tokens. Found <" + vals.length + "> should be either 4 or 5", 0);
		}
		else if (!"custom".equals(vals[0]))
		{
			throw new ParseException("First token is not 'custom'", 0);
		}
		else
		{
			// The vars token exists only in a five-token line and is still Base64 text here; the
			// private constructor decodes it.
			String newVars = vals.length == 5 && !tokenIsEmpty(vals[4]) ? vals[4] : null;
			String newSource = tokenIsEmpty(vals[3]) ? null : vals[3];
			// An empty or "null" date token falls back to the current time. A non-numeric token
			// throws NumberFormatException from Long.valueOf, not ParseException.
			Date newDate = tokenIsEmpty(vals[2]) ? new Date() : new Date(Long.valueOf(vals[2]));
			String newName = !tokenIsEmpty(vals[1]) ? vals[1] : null;

			return new CustomEvent(newVars, newSource, newDate, newName);
		}
	}

	private static boolean tokenIsEmpty(String token)
	{
		// toCsv appends null fields as the text "null", so treating that text as empty turns those
		// fields back into null on parsing.
		return TextUtils.isEmpty(token) || "null".equals(token);
	}

	public CustomEvent()
	{
		this.name = "";
		this.createdAt = new Date();
		this.vars = null;
	}

	public CustomEvent(String name)
	{
		this();
		setValue(name);
	}

	public CustomEvent(String source, String name)
	{
		this(name);
		setSource(source);
	}

	public CustomEvent(String source, String name, JSONObject jsonVars)
	{
		this(source, name);
		setVars(JSONMapper.toMap(jsonVars));
	}

	/**
	 * Used only by createEventFromCsv; its parameter order differs from the public constructors.
	 * The source still passes through setSource's check.
	 */
	private CustomEvent(String vars, String source, Date date, String name)
	{
		this(name);
		setSource(source);
		setCreatedAt(date);
		this.vars = getDecodedVars(vars);
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			// If name is null, JSONObject.put removes the key instead of storing it.
			json.put(JSON_VALUE, name);
			// Milliseconds become whole seconds by integer division, so 1,699 ms is sent as 1.
			json.put(JSON_DATE, createdAt.getTime() / 1000);

			if (!TextUtils.isEmpty(source))
			{
				json.put(JSON_SOURCE, source);
			}

			if (vars != null)
			{
				json.put(JSON_VARS, new JSONObject(vars));
			}
		}
		catch (JSONException e)
		{
			Carnival.getLogger().e(Global.LOG_TAG, "Error converting CustomEvent to JSON: " + e.getLocalizedMessage());
		}

		return json;
	}

	@Override
	public String toCsv()
	{
		StringBuilder csv = new StringBuilder();
		csv.append("custom");
		csv.append(CSV_DELIMITER).append(name);
		csv.append(CSV_DELIMITER).append(createdAt.getTime());
		csv.append(CSV_DELIMITER).append(source);
		csv.append(CSV_DELIMITER).append(getEncodedVars());
		return csv.toString();
	}

	public String getEncodedVars()
	{
		if (vars == null)
		{
			return null;
		}

		JSONObject varsJson = new JSONObject(vars);
		// Base64.DEFAULT breaks long output into lines. The output contains no comma, so the CSV
		// split in createEventFromCsv is unaffected.
		return new String(Base64.encode(varsJson.toString().getBytes(), Base64.DEFAULT));
	}

	public HashMap<String, Object> getDecodedVars(String vars)
	{
		if (vars == null)
		{
			return null;
		}

		HashMap<String, Object> map = null;
		String jsonString = new String(Base64.decode(vars, Base64.DEFAULT));

		try
		{
			// If the decoded text is not a JSON object, the error is logged and null is returned,
			// so the event behaves as if it had no vars.
			map = JSONMapper.toMap(new JSONObject(jsonString));
		}
		catch (JSONException e)
		{
			Carnival.getLogger().e(Global.LOG_TAG, "Error converting vars String to JSON: " + e.getLocalizedMessage());
		}

		return map;
	}

	@Override
	public EventType getType()
	{
		return EventType.TYPE_CUSTOM;
	}

	public String getValue()
	{
		return name;
	}

	public void setValue(String name)
	{
		this.name = name;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		// Throws IllegalArgumentException for an invalid name, and this also happens while parsing
		// CSV.
		if (!EventSource.isNameValid(source))
		{
			throw new IllegalArgumentException("Event source (" + source + ") is not supported. See EventSource for valid sources");
		}
		else
		{
			this.source = source;
		}
	}

	public Date getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Date createdAt)
	{
		this.createdAt = createdAt;
	}

	public HashMap<String, Object> getVars()
	{
		return vars;
	}

	public void setVars(HashMap<String, Object> vars)
	{
		this.vars = vars;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj==null || !(obj instanceof CustomEvent))
			return false;

		if (obj==this)
			return true;

		// Equality compares the fields that the hash is made from.
		CustomEvent other = (CustomEvent) obj;
		return Objects.equals(name, other.name) && Objects.equals(source, other.source)
				&& Objects.equals(createdAt, other.createdAt) && Objects.equals(vars, other.vars);
	}

	@Override
	public int hashCode()
	{
		// Seeds the hash with 348 and, for each field, adds its hash and multiplies by 29, with
		// vars added last and not multiplied. With every field null the result is 348·29·29·29 =
		// 8,487,372. Any overflow wraps as int arithmetic.
		int hash = 29*12;
		hash = ( hash + ( name == null ? 0 : name.hashCode() ) ) * 29;
		hash = ( hash + ( source == null ? 0 : source.hashCode() ) ) * 29;
		hash = ( hash + ( createdAt == null ? 0 : createdAt.hashCode() ) ) * 29;
		hash += ( vars == null ? 0 : vars.hashCode() );
		return hash;
	}
}
