package com.belmenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * ActivityLifecycle callback handler.
 * Responsible for managing session state, app state, and event persistence
 */
class SessionTracker implements Application.ActivityLifecycleCallbacks, NotificationTappedListener {
    private static final String TAG = "SessionTracker";
    /**
     * Delay in seconds before stored events are posted; static, so it is shared by every tracker.
     */
    private static long eventPostDelay = 10;

    /**
     * Each Session should have an associated UUID
     */
    private String sessionHash;
    /**
     * Hold onto the session start time.
     * this is used to calculate length of sessions
     */
    private Date sessionStartTime;
    /**
     * Set while an activity is being recreated for a configuration change
     */
    private boolean isRotating = false;
    /**
     * Keeps track of whether or not the app just launched
     */
    private boolean firstAppOpen = true;
    /**
     * Used as a way to reliably count Activity start and stop calls to determine if the app is backgrounded or not
     */
    private int stackCount = 0;
    /**
     * notification ID used for determining the source of a campaign
     */
    private String lastNotificationId;
    private LifecycleCallback lifecycleCallback;
    private WeakReference<Activity> currentActivity;
    private RunnableExecutor runnableExecutor;
    private EventStore eventStorageManager;
    private ScheduledFuture postEventsFuture;
    /**
     * Static switch shared by all trackers; when false, checkNotificationSettings builds its
     * request but never submits it.
     */
    private static boolean checkNotificationSettings = true;

    private SessionTracker(Context context) { this.eventStorageManager = new EventStoreImpl(context); }

    public SessionTracker(Context context, RunnableExecutor executor) {
        this(context);
        this.runnableExecutor = executor;
    }

    @Override
    public void onNotificationTapped(Context context, Bundle intentExtras) {
        NotificationBundle bundle = new NotificationBundle(intentExtras);
        lastNotificationId = bundle.getNotificationId();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Ends the session when the last activity is closed outright, the case onActivityStopped
        // leaves alone because isFinishing() is true there.
        if (stackCount == 0 && activity.isFinishing()) {
            if (sessionHash != null) {
                sessionEnd();
            }
            firstAppOpen = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only update activity if it has not already changed
        if (currentActivity != null && currentActivity.get() == activity) {
            if(lifecycleCallback != null) {
                lifecycleCallback.onActivityPaused(activity);
            }

            // Clear the WeakReference only if the activity is not in the action of being re-set
            this.currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only update the current activity if there is a new and different one
        if (currentActivity == null || activity != currentActivity.get()) {
            currentActivity = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only update the current activity if there is a new and different one
        if (currentActivity == null || activity != currentActivity.get()) {
            currentActivity = new WeakReference<Activity>(activity);
        }

        if(lifecycleCallback != null) {
            lifecycleCallback.onActivityStarted(activity);
        }

        // Makes sure the stack count is not negative
        if (stackCount < 0) {
            stackCount = 0;
        }

        // Don't re-start session due to rotation
        if (!isRotating) {
            // Set back to true whenever the stack empties, so a session starts on the first
            // visible activity of each foreground period, not once per process.
            if (firstAppOpen) {
                firstAppOpen = false;

                // Registers the device only when the SDK is started and no device is cached yet.
                if (Carnival.getInstance().isStarted() && Device.fromCache() == null) {
                    RequestRunnable.UpdateDeviceRunnable runnable = new RequestRunnable.UpdateDeviceRunnable(new RequestRunnable.ResponseHandler<Device>() {
                        @Override
                        public void onSuccess(int statusCode, Device device) {
                            Carnival.getLogger().d(Global.LOG_TAG, "Device Registered with Carnival: " + device.getDeviceId());
                        }

                        @Override
                        public void onFailure(int statusCode, Error error) {
                            Carnival.getLogger().e(Global.LOG_TAG, "Carnival Registration Error " + error.getMessage());
                        }
                    });
                    Carnival.getInstance().getExecutorQueue().submit(runnable);
                }

                sessionStart();

                // Only check for in-app messages when the app wasn't opened from a notification
                if (lastNotificationId == null) {
                    checkForNewMessages(activity.getApplicationContext());
                }
            }

            // Record activity stack count
            stackCount++;

            // Runs once per transition from no started activities to one.
            if (stackCount == 1) {
                checkNotificationSettings(activity.getApplicationContext());
            }
        } else {
            // handle the use case when the app is rotated, so we don't re-considered a new launch
            isRotating = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration change stops and restarts the same activity; flagging it here makes the
        // next onActivityStarted skip the stack count and session start, so rotation never ends or
        // opens a session.
        if (activity.isChangingConfigurations()) {
            isRotating = true;
        } else {
            // Decrement activity stack count
            stackCount--;

            // Count reaching zero with a non-finishing activity means the app went to the
            // background; a finishing last activity is handled in onActivityDestroyed instead, so
            // only one of the two paths ends the session.
            if (stackCount == 0 && !activity.isFinishing()) {
                if (sessionHash != null) {
                    sessionEnd();
                }
                firstAppOpen = true;
            }
        }
    }

    private void sessionStart() {
        sessionHash = UUID.randomUUID().toString();
        sessionStartTime = new Date();

        SessionEvent event = new SessionEvent(SessionEvent.EVENT_SESSION_START);
        event.setNotificationId(lastNotificationId);
        event.setSessionHash(sessionHash);
        saveEvent(event);
    }

    private void sessionEnd() {
        Date sessionEndTime = new Date();

        SessionEvent event = new SessionEvent(SessionEvent.EVENT_SESSION_END);
        event.setNotificationId(lastNotificationId);
        // Session length in whole seconds, truncated: a 95,400 ms session gives 95. Assumes
        // sessionStart ran first; callers guard with sessionHash != null since both fields are set
        // together.
        long value = (sessionEndTime.getTime() - sessionStartTime.getTime()) / 1000;
        event.setValue(value);
        event.setSessionHash(sessionHash);
        saveEvent(event);

        // Clearing both means a later notification tap is attributed only to the next session and
        // getSessionHash returns null between sessions.
        this.sessionHash = null;
        this.lastNotificationId = null;
    }

    protected final String getSessionHash() {
        return sessionHash;
    }

    protected String getSessionNotificationId() {
        return lastNotificationId;
    }

    protected void setEventStorageManager(@NonNull EventStore eventStorageManager) {
        this.eventStorageManager = eventStorageManager;
    }


    protected void saveEvent(Event event) {
        if (event instanceof SessionEvent) {
            SessionEvent sessionEvent = (SessionEvent) event;

            // This allows us to associate arbitrary session events with a common session
            if(sessionEvent.getSessionHash() == null) {
                sessionEvent.setSessionHash(sessionHash);
            }
        }

        eventStorageManager.saveEvent(event);

        // Only one post is pending at a time; events saved while it waits are stored and sent by
        // that same run after getEventPostDelay() seconds.
        if(postEventsFuture == null || postEventsFuture.isDone()) {
            postEventsFuture = runnableExecutor.schedule(new RequestRunnable.PostEventsRunnable(eventStorageManager), getEventPostDelay(), TimeUnit.SECONDS);
        }
    }

    protected void checkForNewMessages(final Context context) {
        if (Carnival.getInstance().isInAppNotificationsEnabled()) {
            RequestRunnable.GetInAppMessageRunnable runnable = new RequestRunnable.GetInAppMessageRunnable(new RequestRunnable.ResponseHandler<Message>() {
                @Override
                public void onSuccess(int statusCode, Message message) {
                    if (message != null) {
                        Intent intent = new Intent(Global.CARNIVAL_MESSAGE_RECEIVED);
                        intent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
                        intent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                        manager.sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(int statusCode, Error error) {}
            });
            runnableExecutor.submit(runnable);
        }
    }

    protected interface LifecycleCallback {
        void onActivityStarted(@NonNull final Activity activity);
        void onActivityPaused(@NonNull final Activity activity);
    }

    protected static long getEventPostDelay() {
        return eventPostDelay;
    }

    protected static void setEventPostDelay(long eventPostDelay) {
        SessionTracker.eventPostDelay = eventPostDelay;
    }

    protected SessionTracker setLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallback = callback;
        return this;
    }

    protected void checkNotificationSettings(@NonNull final Context context) {
        RequestRunnable.CheckNotificationSettingsRunnable runnable = new RequestRunnable.CheckNotificationSettingsRunnable(context, new RequestRunnable.ResponseHandler<Void>() {
            @Override
            public void onSuccess(int statusCode, Void aVoid) {
            }

            @Override
            public void onFailure(int statusCode, Error error) {
            }
        });

        if(checkNotificationSettings){
            runnableExecutor.submit(runnable);
        }
    }

    protected static void setCheckNotificationSettings(boolean _checkNotificationSettings){
        checkNotificationSettings = _checkNotificationSettings;
    }
}
