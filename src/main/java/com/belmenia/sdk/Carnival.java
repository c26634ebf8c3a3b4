/*
 * Keeps one process-wide engine whose fields startEngine fills and stopEngine tears down. Most
 * public static calls do one of two things: wrap the app's callback and submit a RequestRunnable
 * to the single-thread queue, or hand an event to the session tracker. getMessages caches the
 * messages it receives by ID for later lookup through getCachedMessage, and stopping empties that
 * cache. Those calls read the executor, managers or tracker, which stay null until startEngine has
 * run, so startEngine must come first.
 */
package com.belmenia.sdk;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The SDK's hub. startEngine(context, appKey) wires the parts together: the session tracker on the
 * app's activity lifecycle and notification taps, the received and tapped notification managers,
 * and the executor that runs the RequestRunnables against the device API. The static calls are
 * the app's API; handlers are called on the executor thread.
 */
public class Carnival {

    /**
     * Created lazily by getInstance and never reset, so a stop followed by a start reuses this
     * same object and only replaces its fields.
     */
    private static Carnival instance;
    /**
     * Static and separate from the engine, so logging works before startEngine and after
     * stopEngine.
     */
    private static final Logger logger = new Logger();

    private Context applicationContext;
    private String appKey;
    /**
     * Guards stopEngine against tearing down twice. startEngine sets it only after every other
     * field is in place.
     */
    private boolean started;
    /**
     * Starts as a default config. Neither startEngine nor stopEngine resets it, so a config set
     * before starting survives a restart.
     */
    private NotificationConfig notificationConfig = new NotificationConfig();
    private NotificationReceivedManager notificationReceivedManager;
    private NotificationTappedManager notificationTappedManager;
    private LockingExecutorService executorQueue;
    private SessionTracker sessionTracker;
    /**
     * Keyed by message ID. It is a concurrent map because getMessages writes it on the executor
     * thread, while getCachedMessage can be called from any thread.
     */
    private final Map<String, Message> messageCache = new ConcurrentHashMap<>();

    private Carnival() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized Carnival getInstance() {
        if (instance == null) {
            instance = new Carnival();
        }
        return instance;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Meant for Application#onCreate. Starting again stops the running engine first.
     */
    public static void startEngine(@NonNull Context context, @NonNull String appKey) {
        // Stopping first makes a second start unregister the old tracker and shut the old queue
        // before new ones replace them.
        stopEngine();
        Carnival carnival = getInstance();
        // The context's application context must be an Application, or this cast throws
        // ClassCastException.
        Application application = (Application) context.getApplicationContext();
        // PreferenceStore gets its context before any part below is built.
        PreferenceStore.setContext(application);
        carnival.applicationContext = application;
        carnival.appKey = appKey;
        // One thread, so requests run one at a time in the order they were submitted.
        carnival.executorQueue = new LockingExecutorService(1);

        // Both managers share this one provider, so the intents for received and tapped
        // notifications are built the same way.
        IntentProvider intentProvider = new IntentProvider();
        carnival.notificationReceivedManager = new NotificationReceivedManager(intentProvider, carnival.executorQueue);
        carnival.notificationTappedManager = new NotificationTappedManager(intentProvider, carnival.executorQueue);

        carnival.sessionTracker = new SessionTracker(application, carnival.executorQueue);
        // The tracker sees activity lifecycle callbacks through this registration, and tap events
        // through the listener added next. stopEngine only undoes the lifecycle registration.
        application.registerActivityLifecycleCallbacks(carnival.sessionTracker);
        carnival.notificationTappedManager.addListener(carnival.sessionTracker);
        carnival.started = true;
    }

    /**
     * Drops pending requests, the cached device, the API client and the message cache; a stopped
     * engine is left alone.
     */
    public static void stopEngine() {
        Carnival carnival = getInstance();
        if (!carnival.started) {
            return;
        }
        carnival.started = false;
        ((Application) carnival.applicationContext).unregisterActivityLifecycleCallbacks(carnival.sessionTracker);
        // Interrupts the running request. Queued requests that shutdownNow returns are discarded,
        // not run.
        carnival.executorQueue.shutdownNow();
        carnival.messageCache.clear();
        Device.clearCache();
        RequestRunnable.setApiClient(null);
    }

    /**
     * CarnivalNotificationExtender reads the config each time it extends a builder, so a replaced
     * config applies to notifications built afterwards.
     */
    public static void setNotificationConfig(@NonNull NotificationConfig notificationConfig) {
        getInstance().notificationConfig = notificationConfig;
    }

    /**
     * Shows the push as a notification unless it is silent, and broadcasts its message ID.
     */
    public static void handleNotification(@Nullable RemoteMessage remoteMessage) {
        Carnival carnival = getInstance();
        // A null message is passed on unchanged, and the manager decides what to do with it.
        carnival.notificationReceivedManager.onMessageReceived(carnival.applicationContext, remoteMessage);
    }

    public static void setDeviceToken(@Nullable String token) {
        // A null token is handed to the runnable as it is.
        getInstance().getExecutorQueue().submit(new RequestRunnable.RefreshFcmTokenRunnable(token));
    }

    /**
     * A custom event with optional attributes, sent with the session's events.
     */
    public static void logEvent(@Nullable String value, @Nullable JSONObject attributes) {
        // Tagged with the source name from EventSource.SOURCE_CARNIVAL, then saved like any other
        // event.
        getInstance().logEvent(new CustomEvent(EventSource.SOURCE_CARNIVAL.getName(), value, attributes));
    }

    /**
     * The device's message stream; the messages are cached for the message screen.
     */
    public static void getMessages(@NonNull final MessagesHandler handler) {
        // Each message is cached before the app's handler runs, so the handler can already look
        // messages up by ID. The handler gets its own ArrayList of the same messages.
        getInstance().getExecutorQueue().submit(new RequestRunnable.GetMessagesRunnable(new RequestRunnable.ResponseHandler<List<Message>>() {
            @Override
            public void onSuccess(int statusCode, List<Message> messages) {
                for (Message message : messages) {
                    getInstance().putCachedMessage(message);
                }
                handler.onSuccess(new ArrayList<>(messages));
            }

            @Override
            public void onFailure(int statusCode, Error error) {
                // The status code is dropped; the app's handler sees only the error.
                handler.onFailure(error);
            }
        }));
    }

    public static void setMessageRead(@NonNull Message message, @Nullable CarnivalHandler<Void> handler) {
        // The single message goes in a one-element list, because the runnable marks a list of
        // messages as read.
        getInstance().getExecutorQueue().submit(new RequestRunnable.PostMessagesMarkAsReadRunnable(
                Collections.singletonList(message), responseHandler(handler)));
    }

    public static void registerMessageImpression(@NonNull CarnivalImpressionType type, @NonNull Message message) {
        // The event code comes from the impression type, so IMPRESSION_TYPE_DETAIL_VIEW becomes a
        // session event with code "2002" that carries this message's ID.
        SessionEvent event = new SessionEvent(type.getEventCode());
        event.setMessageId(message.getMessageID());
        getInstance().logEvent(event);
    }

    public static void setUserEmail(@Nullable String userEmail, @Nullable CarnivalHandler<Void> handler) {
        getInstance().getExecutorQueue().submit(new RequestRunnable.PutUserEmailRunnable(userEmail, responseHandler(handler)));
    }

    /**
     * Sent as a purchase marked incomplete.
     */
    public static void logAbandonedCart(@NonNull Purchase purchase, @Nullable CarnivalHandler<Void> handler) {
        // Sets the flag on the caller's own Purchase object, which then goes through the normal
        // purchase path.
        purchase.setIncomplete(true);
        logPurchase(purchase, handler);
    }

    public static void logPurchase(@NonNull Purchase purchase, @Nullable CarnivalHandler<Void> handler) {
        getInstance().getExecutorQueue().submit(new RequestRunnable.PurchaseRunnable(purchase, responseHandler(handler)));
    }

    /**
     * Counts the click by requesting the link in the background, and returns at once the
     * destination that travels base64-encoded in one of the link's path segments, or the link
     * itself when it carries none.
     */
    @NonNull
    public static Uri handleSailthruLink(@NonNull Uri link, @Nullable CarnivalHandler<Void> handler) {
        // Submitted before any decoding, so the returned Uri never waits for the click request.
        getInstance().getExecutorQueue().submit(new RequestRunnable.FollowSailthruLinkRunnable(link, responseHandler(handler)));

        // Segments are tried in order and the first one that qualifies wins. A segment that is not
        // URL-safe base64 throws IllegalArgumentException and is skipped. One that decodes to text
        // which is not an http or https URI with a host fails the check and is skipped too.
        for (String segment : link.getPathSegments()) {
            try {
                Uri destination = Uri.parse(new String(Base64.decode(segment, Base64.URL_SAFE), StandardCharsets.UTF_8));
                if (("http".equals(destination.getScheme()) || "https".equals(destination.getScheme())) && destination.getHost() != null) {
                    return destination;
                }
            } catch (IllegalArgumentException e) {
                // not base64
            }
        }
        // No segment qualified, so the caller gets the tracking link back unchanged.
        return link;
    }

    /**
     * A null handler gives a wrapper that drops both outcomes. Either way the status code goes no
     * further than this wrapper.
     */
    private static <T> RequestRunnable.ResponseHandler<T> responseHandler(@Nullable final CarnivalHandler<T> handler) {
        return new RequestRunnable.ResponseHandler<T>() {
            @Override
            public void onSuccess(int statusCode, T value) {
                if (handler != null) {
                    handler.onSuccess(value);
                }
            }

            @Override
            public void onFailure(int statusCode, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        };
    }

    // Engine state, for the SDK's parts

    Context getApplicationContext() {
        return applicationContext;
    }

    String getAppKey() {
        return appKey;
    }

    boolean isStarted() {
        return started;
    }

    /**
     * Fixed to true, whatever the configuration.
     */
    boolean isGeoIPTrackingDefaultEnabled() {
        return true;
    }

    /**
     * Fixed to true, whatever the configuration.
     */
    boolean isInAppNotificationsEnabled() {
        return true;
    }

    NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    NotificationTappedManager getNotificationTappedManager() {
        return notificationTappedManager;
    }

    LockingExecutorService getExecutorQueue() {
        return executorQueue;
    }

    SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    void logEvent(Event event) {
        // Events wait in the tracker until they are posted with the session's events.
        sessionTracker.saveEvent(event);
    }

    @Nullable
    Message getCachedMessage(@Nullable String messageId) {
        // A null ID is answered without a lookup, since ConcurrentHashMap.get throws on a null
        // key.
        return messageId == null ? null : messageCache.get(messageId);
    }

    void putCachedMessage(Message message) {
        // A message with an ID already in the cache replaces the older entry.
        messageCache.put(message.getMessageID(), message);
    }

    void clearMessageCache() {
        messageCache.clear();
    }

    // App-facing handler interfaces

    public interface CarnivalHandler<T> {
        void onSuccess(T value);

        /**
         * The error may be null, so implementations must check before using it.
         */
        void onFailure(@Nullable Error error);
    }

    public interface MessagesHandler {
        void onSuccess(@Nullable ArrayList<Message> messages);

        void onFailure(@NonNull Error error);
    }

    public interface TrackHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    /**
     * Writes to logcat under the caller's tag.
     */
    public static final class Logger {

        /**
         * Each level maps straight to the android.util.Log call of the same level.
         */
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        public void w(String tag, String message) {
            Log.w(tag, message);
        }

        public void e(String tag, String message) {
            Log.e(tag, message);
        }
    }
}
