/*
 * Parses and formats timestamps with millisecond precision and a numeric offset, using one UTC
 * formatter shared by every instance.
 */
package com.belmenia.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class DateFormat
{
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	static
	{
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public Date parse(String date) throws ParseException
	{
		// SimpleDateFormat's Z pattern expects offsets without a colon, so a colon three
		// characters from the end is removed, turning "+05:30" into "+0530".
		char offsetSeparator = date.charAt(date.length() - 3);
		if (offsetSeparator == ':')
		{
			StringBuilder sb = new StringBuilder(date);
			sb.deleteCharAt(date.length() - 3);
			date = sb.toString();
		}

		return dateFormat.parse(date);
	}

	public String format(Date date)
	{
		return dateFormat.format(date);
	}
}
