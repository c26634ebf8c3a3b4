/*
 * Keeps this installation's device record for the SDK. Token, user id, user email and device id
 * are stored in the inherited shared preferences; attributes, badge count, wrapper details and the
 * geo-IP flag live only in memory. It also reads notification and system state and builds the
 * versioned API paths. Every path except postPath needs a stored device id and returns null
 * without one. One instance can be kept in a static cache through cache(), fromCache() and
 * clearCache(). It can only be constructed after the SDK singleton is available, because the
 * constructor reads a default from it.
 */
package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "RedundantIfStatement"})
public final class Device extends PreferenceStore
{
	private static final String TAG                    = "Device";
	// The device id key gets the current app key appended at every read and write, so each app key
	// keeps its own stored id.
	private static final String PREFS_KEY_TOKEN        = "CARNIVAL_KEY_TOKEN";
	private static final String PREFS_KEY_USER_ID      = "com.belmenia.sdk.PREFS_KEY_USER_ID";
	private static final String PREFS_KEY_USER_EMAIL   = "com.belmenia.sdk.PREFS_KEY_USER_EMAIL";
	private static final String PREFS_KEY_DEVICE_ID    = "CARNIVAL_KEY_DEVICE_ID";
	// The three states that getNotificationsEnabled can return.
	protected static final int    NOTIFICATIONS_DISABLED = 0;
	protected static final int    NOTIFICATIONS_ENABLED  = 1;
	protected static final int    NOTIFICATIONS_QUIET    = 2;


	// Picks the extension of the messages path: getMessagesPath lowercases the constant, giving
	// "html" or "json".
	protected enum ContentType
	{
		HTML, JSON
	}

	// Static, so it is shared across all instances; it is set only by cache() and reset by
	// clearCache().
	private static Device cachedDevice;

	private String              wrapperVersion;
	private String              wrapperName;
	// Maps attribute names to values of any Attribute type. setAttributes replaces the whole map
	// object, while setAttribute and addAttributes change entries in place.
	private Map<String, Attribute> attributes            = new HashMap<>();
	private int                 badge                  = 0;

	// Attribute interface and implementations

	protected interface Attribute<T>
	{
		/**
		 * Each attribute serializes to an object holding these two keys, the value and a lowercase
		 * type name.
		 */
		String JSON_KEY_ATTRIBUTE_TYPE  = "type";
		String JSON_KEY_ATTRIBUTE_VALUE = "value";

		JSONObject toJson() throws JSONException;

		T getValue();

		void setValue(T value);
	}

	// The type comes from the class's simple name in lowercase, so Integer gives "integer" and
	// String gives "string".
	protected static final class GenericAttribute<T> implements Attribute<T>
	{
		private T      value;
		private String type;

		public GenericAttribute(T value, Class<T> tClass)
		{
			this.value = value;
			this.type = tClass.getSimpleName().toLowerCase(Locale.US);
		}

		@Override
		public JSONObject toJson() throws JSONException
		{
			JSONObject jsonObject = new JSONObject();
			// A null value is written as JSONObject.NULL because put with a plain null would drop
			// the "value" key.
			jsonObject.put(JSON_KEY_ATTRIBUTE_VALUE, this.value == null ? JSONObject.NULL : this.value);
			jsonObject.put(JSON_KEY_ATTRIBUTE_TYPE, this.type);
			return jsonObject;
		}

		@Override
		public T getValue()
		{
			return this.value;
		}

		@Override
		public void setValue(T value)
		{
			this.value = value;
		}
	}

	@SuppressWarnings({"UnusedParameters", "SameParameterValue"})
	protected static final class ArrayAttribute<T> implements Attribute<ArrayList<T>>
	{
		private ArrayList<T> value;
		private String       type;

		public ArrayAttribute(ArrayList<T> value, Class<T> tClass)
		{
			this.value = value;
			this.type = tClass.getSimpleName().toLowerCase(Locale.US);
		}

		@Override
		public JSONObject toJson() throws JSONException
		{
			JSONObject toReturn = new JSONObject();
			if (this.value == null)
			{
				toReturn.put(JSON_KEY_ATTRIBUTE_VALUE, JSONObject.NULL);
			}
			else if ("date".equals(this.type))
			{
				// Dates are sent as seconds since the epoch
				JSONArray array = new JSONArray();
				// The raw cast is needed because T is not known to be Date at compile time. It is
				// reached only when the element class's simple name is "Date".
				for (Date date : (ArrayList<Date>) (ArrayList) this.value)
				{
					// Integer division gives whole seconds, so 90,500 ms becomes 90.
					array.put(date.getTime() / 1000);
				}
				toReturn.put(JSON_KEY_ATTRIBUTE_VALUE, array);
			}
			else
			{
				toReturn.put(JSON_KEY_ATTRIBUTE_VALUE, new JSONArray(this.value));
			}
			toReturn.put(JSON_KEY_ATTRIBUTE_TYPE, this.type);
			return toReturn;
		}

		@Override
		public ArrayList<T> getValue()
		{
			return this.value;
		}

		@Override
		public void setValue(@Nullable ArrayList<T> value)
		{
			this.value = value;
		}
	}

	// Sends the date as whole seconds since the epoch, or JSONObject.NULL when it is null, always
	// with the fixed type "date".
	protected static final class DateAttribute implements Attribute<Date>
	{
		private Date value;

		public DateAttribute(Date value)
		{
			this.value = value;
		}

		@Override
		public JSONObject toJson() throws JSONException
		{
			JSONObject toReturn = new JSONObject();
			toReturn.put(JSON_KEY_ATTRIBUTE_VALUE, value == null ? JSONObject.NULL : value.getTime() / 1000);
			toReturn.put(JSON_KEY_ATTRIBUTE_TYPE, "date");
			return toReturn;
		}

		@Override
		public Date getValue()
		{
			return this.value;
		}

		@Override
		public void setValue(Date value)
		{
			this.value = value;
		}
	}


	// Singleton treatment

	protected Device()
	{
		// Reads the SDK singleton, so the singleton must already be available. Geo-IP tracking
		// starts as the opposite of the SDK's default-enabled setting.
		this.disabledGeoIpTracking = !Carnival.getInstance().isGeoIPTrackingDefaultEnabled();
	}

	protected Device(String deviceId)
	{
		this();
		// setDeviceId stores nothing while the app key is empty, so the id passed here is not
		// saved in that case.
		this.setDeviceId(deviceId);
	}

	protected static Device fromCache()
	{
		return Device.cachedDevice;
	}

	protected static void clearCache()
	{
		Device.cachedDevice = null;
	}


	// Persistent Properties

	protected String getToken()
	{
		return getSharedPreferences().getString(PREFS_KEY_TOKEN, null);
	}

	protected void setToken(String token)
	{
		// commit() writes synchronously before returning. The user id and email setters also
		// commit, and a null value removes the stored key.
		getSharedPreferences().edit().putString(PREFS_KEY_TOKEN, token).commit();
	}

	protected String getUserId()
	{
		return getSharedPreferences().getString(PREFS_KEY_USER_ID, null);
	}

	protected void setUserId(@Nullable String userId)
	{
		getSharedPreferences().edit().putString(PREFS_KEY_USER_ID, userId).commit();
	}

	protected String getUserEmail()
	{
		return getSharedPreferences().getString(PREFS_KEY_USER_EMAIL, null);
	}

	protected void setUserEmail(@Nullable String userEmail)
	{
		getSharedPreferences().edit().putString(PREFS_KEY_USER_EMAIL, userEmail).commit();
	}

	// Migrates an id that was stored in the default preferences. If one is found, it is copied
	// into the SDK's own preferences and removed from the defaults. The result is always read from
	// the SDK preferences, which both path builders and hasDeviceId depend on.
	protected String getDeviceId()
	{
		// Be sure to handle upgrades from legacy setup
		String deviceId = getDefaultPreferences().getString(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey(), null);

		if (!TextUtils.isEmpty(deviceId))
		{
			setDeviceId(deviceId);
			getDefaultPreferences().edit().remove(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey()).apply();
		}

		deviceId = getSharedPreferences().getString(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey(), null);

		return deviceId;
	}

	protected void setDeviceId(String deviceId)
	{
		String appKey = Carnival.getInstance().getAppKey();

		if (!TextUtils.isEmpty(appKey))
		{
			getSharedPreferences().edit().putString(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey(), deviceId).commit();
		}
	}

	protected boolean hasDeviceId()
	{
		// Used by every device-specific path builder. Because getDeviceId may run the migration,
		// this call can also write to preferences.
		return !TextUtils.isEmpty(this.getDeviceId());
	}


	// System related properties

	protected int getNotificationsEnabled()
	{
		// Returns ENABLED when there is no context.
		return isNotificationEnabled(getContext());
	}

	protected static List<NotificationChannel> getNotificationChannels()
	{
		return retrieveNotificationChannels(getContext());
	}

	// On API 26+ with at least one channel, channel importance narrows the result. For example,
	// channels with importance MIN and NONE are not all blocked, because MIN is above NONE, but
	// none is above MIN, so the state is QUIET. Even then, if notifications are off for the whole
	// app, the result is DISABLED. Below API 26, or with no channels, the result is ENABLED unless
	// notifications are off for the app.
	private static int isNotificationEnabled(@Nullable Context context)
	{
		if (context == null)
		{
			return NOTIFICATIONS_ENABLED;
		}

		int enabledState = NOTIFICATIONS_ENABLED;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			List<NotificationChannel> channels = retrieveNotificationChannels(context);
			if (channels != null && channels.size() > 0)
			{
				boolean allChannelsBlocked = true;
				boolean hasOnlyQuietNotifications = true;
				for (NotificationChannel channel : channels)
				{
					// allChannelsBlocked stays true only when every channel has
					// importance NONE, and in that case the result is disabled.
					if (channel.getImportance() > NotificationManager.IMPORTANCE_NONE)
					{
						allChannelsBlocked = false;
					}
					// hasOnlyQuietNotifications stays true when no channel is above MIN importance,
					// which yields the quiet state.
					if (channel.getImportance() > NotificationManager.IMPORTANCE_MIN)
					{
						hasOnlyQuietNotifications = false;
					}
				}

				if (allChannelsBlocked)
				{
					return NOTIFICATIONS_DISABLED;
				}
				else if (hasOnlyQuietNotifications)
				{
					enabledState = NOTIFICATIONS_QUIET;
				}
			}
		}

		boolean sdkNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

		return sdkNotificationsEnabled ? enabledState : NOTIFICATIONS_DISABLED;
	}

	// Uses an API 26 call. isNotificationEnabled checks the version before calling it, while
	// getNotificationChannels does not, so callers of that method need API 26 or later.
	@TargetApi(Build.VERSION_CODES.O)
	private static List<NotificationChannel> retrieveNotificationChannels(@NonNull Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
		{
			return notificationManager.getNotificationChannels();
		}
		else
		{
			return null;
		}
	}

	protected String getAppVersion()
	{
		// Returns "" when there is no context or the package is not found.
		String versionName = "";
		Context context = getContext();

		try
		{
			if (context != null)
			{
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
		}
		catch (PackageManager.NameNotFoundException ignored)
		{
		}

		return versionName;
	}

	protected String getLocale()
	{
		// Locale.toString joins language and country, e.g. "en_US".
		return Locale.getDefault().toString();
	}

	protected String getHardwareName()
	{
		return Build.MODEL;
	}

	protected String getHardwareVersion()
	{
		return Build.HARDWARE;
	}

	protected String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	protected String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}

	protected String getWrapperVersion()
	{
		return this.wrapperVersion;
	}

	protected String getWrapperName()
	{
		return this.wrapperName;
	}

	protected void setWrapperVersion(String wrapperVersion)
	{
		this.wrapperVersion = wrapperVersion;
	}

	protected void setWrapperName(String wrapperName)
	{
		this.wrapperName = wrapperName;
	}

	// addAttributes calls this for each entry, so existing keys that are absent from the added map
	// stay in place.
	protected synchronized void setAttribute(String key, Attribute attribute)
	{
		this.attributes.put(key, attribute);
	}

	protected void setAttributes(AttributeMap attributeMap)
	{
		// Adopts the map that AttributeMap returns, dropping every attribute set before.
		this.attributes = attributeMap.getAttributes();
	}

	protected void addAttributes(AttributeMap attributeMap)
	{
		Map<String, Attribute> map = attributeMap.getAttributes();
		for (String key : map.keySet())
		{
			this.setAttribute(key, map.get(key));
		}
	}

	protected Attribute getAttribute(String key)
	{
		return this.attributes.get(key);
	}

	protected Map<String, Attribute> getAttributes()
	{
		return this.attributes;
	}

	protected void clearAttributes()
	{
		// A new map is put in place first. Then every old attribute's value is set to null, so
		// code still holding an old Attribute object sees it as cleared.
		Map<String, Attribute> tmp = this.attributes;
		this.attributes = new HashMap<>();
		for (String key : tmp.keySet())
		{
			Attribute oldAttribute = tmp.get(key);
			oldAttribute.setValue(null);
		}
	}

	protected int getBadge()
	{
		return this.badge;
	}

	protected void setBadge(int badge)
	{
		this.badge = badge;
	}


	// Device properties

	protected static final int FRAMEWORK_VERSION = 7;


	// Cache

	protected Device cache()
	{
		Device.cachedDevice = this;
		return this;
	}


	// Api paths

	@Nullable
	protected String getPath()
	{
		// FRAMEWORK_VERSION fills the "/v%s" prefix. With device id "abc" this gives
		// "/v7/devices/abc.json", the same string that putPath builds.
		return this.hasDeviceId() ? String.format("/v%s/devices/%s.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String getTrackPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/track.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String getRecommendationsPath(String sectionId)
	{
		// sectionId is inserted into the query string exactly as passed.
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/recommendations.json?section_id=%s", Device.FRAMEWORK_VERSION, this.getDeviceId(), sectionId) : null;
	}

	@Nullable
	protected String getMessagesPath(ContentType type)
	{
		// For example, ContentType.HTML with id "abc" gives "/v7/devices/abc/messages.html". The
		// no-argument overload uses JSON.
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/messages.%s", Device.FRAMEWORK_VERSION, this.getDeviceId(), type.toString().toLowerCase()) : null;
	}

	protected String getMessagesPath()
	{
		return this.getMessagesPath(ContentType.JSON);
	}

	@Nullable
	protected String postSessionPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/sessions.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	protected String postPath()
	{
		// The one path that does not need a device id, so it never returns null.
		return String.format("/v%s/devices.json", Device.FRAMEWORK_VERSION);
	}

	@Nullable
	protected String putPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String getInAppMessagePath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/messages/in_app_message.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String getMessagePath(String messageId)
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/messages/%s.json", Device.FRAMEWORK_VERSION, this.getDeviceId(), messageId) : null;
	}

	@Nullable
	protected String getNotificationMessagePath(String messageId)
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/notifications/%s/message.json", Device.FRAMEWORK_VERSION, this.getDeviceId(), messageId) : null;
	}

	@Nullable
	protected String postMessageMarkAsReadPath(String messageId)
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/messages/%s/mark_as_read.json", Device.FRAMEWORK_VERSION, this.getDeviceId(), messageId) : null;
	}

	@Nullable
	protected String postMessagesMarkAsReadPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/messages/mark_as_read.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String getMessageUnreadCountPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/messages/unread_count.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String postLocationPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/locations.json", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String postDeviceClearPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/clear", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String varsPath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/vars", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	@Nullable
	protected String purchasePath()
	{
		return this.hasDeviceId() ? String.format("/v%s/devices/%s/purchase", Device.FRAMEWORK_VERSION, this.getDeviceId()) : null;
	}

	// Transient property

	private Boolean disabledGeoIpTracking;

	// Boxed Boolean: the constructor always sets it, but setDisabledGeoIpTracking accepts null.
	@Nullable
	protected Boolean isGeoIpTrackingDisabled()
	{
		return this.disabledGeoIpTracking;
	}

	protected void setDisabledGeoIpTracking(Boolean disabled)
	{
		this.disabledGeoIpTracking = disabled;
	}

	@SuppressWarnings("SameReturnValue")
	protected String getOsName()
	{
		return Global.PLATFORM;
	}

	@SuppressWarnings("SameReturnValue")
	protected String getPushPlatform()
	{
		return "gcm-android";
	}

	@SuppressWarnings("SameReturnValue")
	protected String getSdkVersion()
	{
		return Global.SDK_VERSION;
	}

}
