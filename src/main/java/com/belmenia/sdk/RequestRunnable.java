/*
 * Runs each SDK API call as a Runnable. Subclasses implement safeRun, and run() turns HTTP, IO and
 * JSON failures into ResponseHandler.onFailure calls, so callers get a single callback path. Most
 * subclasses first resolve the device through getDevice. That uses the cached Device, or registers
 * one with the API by trying a GET and falling back to a POST on 404. They then send one request
 * through a lazily created ApiClient that all instances share, and report success with status 200.
 * Each instance also keeps exponential back-off state. nextBackOffMillis hands out randomized
 * delays until two minutes have passed since construction or reset, and those delays are used to
 * reschedule token retrieval.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the result type passed to onSuccess; subclasses with nothing to return use Void and pass
 * null.
 */
abstract class RequestRunnable<T> implements Runnable {

    /**
     * Total retry window of 120000 ms, measured from startTimeNanos; once it is exceeded
     * nextBackOffMillis returns STOP.
     */
    private final static int RETRY_TIMEOUT = 1000 * 60 * 2;
    /**
     * Starting base delay; with the 0.5 randomization factor the first delay falls between 250 and
     * 750 ms.
     */
    private final static int RETRY_INTERVAL = 500;
    /**
     * Upper bound for the base delay, 60000 ms; incrementCurrentInterval never grows it past this.
     */
    private final static int MAX_INTERVAL = 1000 * 60;
    private final static double MULTIPLIER = 1.5;
    /**
     * Each delay is spread up to 50% either side of the current base interval.
     */
    private final static double RANDOMIZATION_FACTOR = 0.5;

    /**
     * Base interval for the next delay; it grows after every nextBackOffMillis call and is
     * restored by reset().
     */
    private int currentIntervalMillis = RETRY_INTERVAL;
    /**
     * Start of the retry window, set at construction and by reset(), so the window also counts
     * time spent queued before the first run.
     */
    private long startTimeNanos;

    static final String VARS_KEY = "vars";
    /**
     * Sentinel for "give up"; randomized delays are never negative, because the lower bound is
     * half the base interval, so -1 cannot collide with a real delay.
     */
    static final long STOP = -1;
    /**
     * SharedPreferences key under which CheckNotificationSettingsRunnable stores the last
     * notification status it sent.
     */
    protected final static String PREFS_KEY_NOTIFICATION_SETTINGS
            = "com.belmenia.sdk.PREFS_KEY_NOTIFICATION_SETTINGS";

    /**
     * One client shared by every runnable; getApiClient creates it on first use, and setApiClient
     * replaces it for all instances.
     */
    private static ApiClient apiClient;

    /**
     * May be null; every callback in this file is guarded by a null check, so a null handler just
     * drops results.
     */
    protected ResponseHandler<T> responseHandler;

    public RequestRunnable(@Nullable ResponseHandler<T> responseHandler) {
        this.responseHandler = responseHandler;
        this.startTimeNanos = System.nanoTime();
    }

    /**
     * Subclasses must call onSuccess themselves; anything they throw of these types is reported by
     * run() instead of escaping to the executor.
     */
    abstract void safeRun(@Nullable ResponseHandler<T> responseHandler) throws IOException, JSONException;

    @Override
    public void run() {

        try {

            // Exceptions other than the three caught below are not handled here and propagate to
            // whoever runs this Runnable.
            safeRun(responseHandler);

        } catch (HttpResponseException e) {

            if (responseHandler != null) {
                // An HTTP error carries the server's status code, so the handler can tell, for
                // example, a 404 from a 500.
                responseHandler.onFailure(e.getStatusCode(), new Error(e));
            }

        } catch (IOException e) {

            if (responseHandler != null) {
                // A plain IO failure has no HTTP status, so 0 stands for "no response".
                responseHandler.onFailure(0, new Error(e));
            }

        } catch (JSONException e) {

            if (responseHandler != null) {
                // JSON failures that reach run() also report 0; several subclasses catch their own
                // parse errors and report 200 instead.
                responseHandler.onFailure(0, new Error(e));
            }

        }

    }

    ResponseHandler<T> getResponseHandler() {
        return responseHandler;
    }

    /**
     * Example with random 0.4 on a fresh instance: the delay is 250 + 0.4 * 501 = 450 ms, and the
     * base grows from 500 to 750. The next call uses 750, giving a range of 375 to 1125.
     */
    public long nextBackOffMillis() {

        // Check for timeout
        if (getElapsedTimeMillis() > RETRY_TIMEOUT) {
            return STOP;
        }

        // Get the next interval with randomization factor
        int nextInterval = getRandomValueFromInterval(RANDOMIZATION_FACTOR, Math.random(), currentIntervalMillis);

        // Increment current interval based on multiplier
        incrementCurrentInterval();

        return nextInterval;
    }

    /**
     * nanoTime is monotonic, so wall-clock changes do not shorten or stretch the retry window;
     * dividing by 1000000 converts to milliseconds.
     */
    private long getElapsedTimeMillis() {
        return (System.nanoTime() - startTimeNanos) / 1000000;
    }

    /**
     * Compound assignment truncates to int: 500, 750, 1125, 1687, 2530. Once the base reaches
     * 40000 (60000 / 1.5), it jumps to 60000, so it never exceeds MAX_INTERVAL.
     */
    private void incrementCurrentInterval() {
        if (currentIntervalMillis >= MAX_INTERVAL / MULTIPLIER) {
            currentIntervalMillis = MAX_INTERVAL;
        } else {
            currentIntervalMillis *= MULTIPLIER;
        }
    }

    /**
     * Restarts both the delay sequence and the two-minute window; final so subclasses cannot
     * change what a reset means.
     */
    public final void reset() {
        currentIntervalMillis = RETRY_INTERVAL;
        startTimeNanos = System.nanoTime();
    }

    /**
     * Returns the cached device when there is one; otherwise it registers one with the API, which
     * may perform network requests and throw.
     */
    Device getDevice() throws IOException, JSONException {

        Device device;
        if (Device.fromCache() != null) {
            device = Device.fromCache();
        } else {
            device = createDevice();
        }

        return device;
    }

    /**
     * Always goes to the network, even when a cached device exists, so callers like
     * UpdateDeviceRunnable get server state refreshed.
     */
    Device createDevice() throws IOException, JSONException {

        Device device = new Device();
        // cache() returns the Device used from here on, so the stored copy and the local one stay
        // the same object path.
        device = device.cache();

        // A known id is looked up first and re-created only on 404; with no id the device is
        // posted as new.
        if (device.hasDeviceId()) {
            device = findOrCreateDevice(device);
        } else {
            device = postDevice(device);
        }

        // Token retrieval is only started, not awaited, so the device returned here may still have
        // a null token.
        if (device.getToken() == null) {
            retrieveFirebaseToken(device);
        }

        return device;
    }

    /**
     * Fetches the push token asynchronously and stores it through Carnival.setDeviceToken. It
     * retries with back-off on failure until the two-minute window ends.
     */
    void retrieveFirebaseToken(final Device device) {

        final RetrieveFirebaseTokenRunnable runnable = new RetrieveFirebaseTokenRunnable();
        runnable.setResponseHandler(new ResponseHandler<InstanceIdResult>() {
            @Override
            public void onSuccess(int statusCode, InstanceIdResult result) {

                if (result != null) {

                    String token = result.getToken();
                    // Re-checks the device token when the result arrives, so a token set in the
                    // meantime is not overwritten; an empty token is ignored.
                    if (!TextUtils.isEmpty(token) && device.getToken() == null) {
                        Carnival.setDeviceToken(token);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Error error) {
                // This calls nextBackOffMillis on the enclosing RequestRunnable, so the retry
                // window counts from that runnable's creation or last reset, not from the token
                // request.
                long backOffMillis = nextBackOffMillis();

                if (backOffMillis != RequestRunnable.STOP) {
                    // The same runnable instance is rescheduled and keeps this handler, so every
                    // retry goes through this same success and failure logic.
                    Carnival.getInstance().getExecutorQueue().schedule(runnable,
                            backOffMillis,
                            TimeUnit.MILLISECONDS);
                }
            }
        });

        // Returns at once; createDevice continues without the token.
        Carnival.getInstance().getExecutorQueue().submit(runnable);
    }

    private Device findOrCreateDevice(@NonNull Device device) throws IOException, JSONException {

        try {
            // A known device id is confirmed by reading it; the response fields are copied into
            // the device and cached.
            JSONObject response = getApiClient().get(device.getPath());
            return DeviceJSONBuilder.fillDevice(device, response).cache();
        } catch (HttpResponseException e) {
            if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                // Only a 404 means the stored id is unknown to the server, so only then is the
                // device registered again; other HTTP errors propagate.
                return postDevice(device);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends a PUT to putPath; the server response, not the sent attributes, determines the cached
     * result.
     */
    Device putDevice(Device device, JSONObject attributes) throws IOException {
        JSONObject response = getApiClient().put(device.putPath(), attributes);
        return DeviceJSONBuilder.fillDevice(device, response).cache();
    }

    Device postDevice(@NonNull Device device) throws IOException, JSONException {
        // Registration sends every device field via addAll().
        JSONObject response = getApiClient().post(device.postPath(), new DeviceJSONBuilder(device).addAll().toJson());
        return DeviceJSONBuilder.fillDevice(device, response).cache();
    }

    Device patchDevice(Device device) throws IOException, JSONException {
        // Sends the full device, as built by addAll(), as a PATCH.
        return patchDevice(device, new DeviceJSONBuilder(device).addAll().toJson());
    }

    Device patchDevice(Device device, JSONObject attributes) throws IOException {
        // Uses the same putPath as putDevice but with PATCH, so only the fields in attributes are
        // sent.
        JSONObject response = getApiClient().patch(device.putPath(), attributes);
        return DeviceJSONBuilder.fillDevice(device, response).cache();
    }

    protected void followSailthruLink(String sailthruUrl) throws IOException {
        getApiClient().followSailthruLink(sailthruUrl);
    }

    public void setResponseHandler(ResponseHandler<T> responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Built on first use from the app key Carnival holds at that moment; later key changes do not
     * affect an existing client.
     */
    private static ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClientImpl(Carnival.getInstance().getAppKey());
        }
        return apiClient;
    }

    protected static void setApiClient(ApiClient apiClient) {
        RequestRunnable.apiClient = apiClient;
    }

    /**
     * Example (0.5, 0.4, 500): delta 250, range 250 to 750. The result is 250 + 0.4 * 501 = 450.4,
     * truncated to 450. Because random is below 1, the result stays within 250 to 750.
     */
    static int getRandomValueFromInterval(double randomizationFactor, double random, int currentIntervalMillis) {
        double delta = randomizationFactor * currentIntervalMillis;
        double minInterval = currentIntervalMillis - delta;
        double maxInterval = currentIntervalMillis + delta;
        return (int) (minInterval + (random * (maxInterval - minInterval + 1)));
    }

    /**
     * statusCode is the HTTP status on success. On failure it is the server status, 200 for an
     * unparseable body, or 0 when no status applies.
     */
    protected interface ResponseHandler<T> {

        void onSuccess(int statusCode, T result);

        void onFailure(int statusCode, Error error);

    }

    /*
    * Asynchronous Request Classes
    */

    static class PostTrackRunnable extends RequestRunnable<Void> {

        /**
         * Posted unchanged as the request body.
         */
        private JSONObject params;

        @VisibleForTesting
        JSONObject getParams() {
            return params;
        }

        PostTrackRunnable(JSONObject params, ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.params = params;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            // Resolving the device first makes sure the track path belongs to a registered device.
            final Device device = getDevice();

            getApiClient().post(device.getTrackPath(), params);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    static class GetRecommendationsRunnable extends RequestRunnable<ArrayList<ContentItem>> {

        private String sectionID;
        /**
         * Instance field, but it is set once and only read as the response key.
         */
        private String JSON_KEY_RECOMMENDATIONS = "recommendations";

        GetRecommendationsRunnable(String sectionID, ResponseHandler<ArrayList<ContentItem>> responseHandler) {
            super(responseHandler);
            this.sectionID = sectionID;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<ArrayList<ContentItem>> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            // Failures inside this block are reported here; IO errors other than HTTP ones still
            // reach run() and report status 0.
            try {

                JSONObject jsonResponse = getApiClient().get(device.getRecommendationsPath(sectionID));

                ArrayList<ContentItem> contentItems = new ArrayList<>();

                // A missing or non-array "recommendations" throws JSONException, which is reported
                // below as a failure with status 200.
                JSONArray jsonArray = jsonResponse.getJSONArray(JSON_KEY_RECOMMENDATIONS);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    contentItems.add(new ContentItem(itemObject));
                }

                if (responseHandler != null) {
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, contentItems);
                }

            } catch (HttpResponseException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(e.getStatusCode(), new Error(e));
                }

            } catch (JSONException e) {
                if (responseHandler != null) {
                    // Status 200 marks that the server answered but its body could not be parsed.
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }
    }

    static class FollowSailthruLinkRunnable extends RequestRunnable<Void> {

        String url;

        FollowSailthruLinkRunnable(Uri url, ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            // Converted to a string once here, so safeRun does not touch the Uri.
            this.url = url.toString();
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException {
            // Needs no device, so this runnable works before the device is registered.
            followSailthruLink(url);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    static class PutUserEmailRunnable extends RequestRunnable<Void> {

        private String userEmail;

        PutUserEmailRunnable(String userEmail, ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.userEmail = userEmail;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            // The local device is updated before the request; the PATCH body holds only the email
            // field.
            device.setUserEmail(userEmail);
            patchDevice(device, new DeviceJSONBuilder(device).addUserEmail().toJson());

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }

        }
    }

    static class PutUserIdRunnable extends RequestRunnable<Void> {

        private String userId;

        PutUserIdRunnable(String userId, ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.userId = userId;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            // As with the email, only the user id is sent, not the whole device.
            device.setUserId(userId);
            patchDevice(device, new DeviceJSONBuilder(device).addUserId().toJson());

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    static class PutAttributesOnDeviceRunnable extends RequestRunnable<Device> {

        private String key;
        private Device.Attribute attribute;

        PutAttributesOnDeviceRunnable(String key,
                                      Device.Attribute attribute,
                                      ResponseHandler<Device> responseHandler) {
            super(responseHandler);

            this.key = key;
            this.attribute = attribute;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            // Only the changed key is serialized, so other attributes on the server are left as
            // they are.
            device.setAttribute(key, attribute);
            Device updatedDevice = patchDevice(device, new DeviceJSONBuilder(device).addAttribute(key).toJson());

            if (responseHandler != null) {
                // Passes the device rebuilt from the server response, not the locally edited one.
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, updatedDevice);
            }

        }
    }

    static class PutAttributeMapOnDeviceRunnable extends RequestRunnable<Device> {

        private AttributeMap attributes;

        PutAttributeMapOnDeviceRunnable(AttributeMap attributes,
                                        RequestRunnable.ResponseHandler<Device> responseHandler) {

            super(responseHandler);

            this.attributes = attributes;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Device> responseHandler) throws IOException, JSONException {

            final Device device = getDevice();

            Device updatedDevice = device;
            // Rule 1 calls addAttributes and sends a PATCH; rule 2 calls setAttributes and sends a
            // PUT. Both send the device's whole attribute set.
            switch (attributes.getMergeRules()) {
                case 1:
                    device.addAttributes(attributes);
                    updatedDevice = patchDevice(device, new DeviceJSONBuilder(device).addAllAttributes().toJson());
                    break;
                case 2:
                    device.setAttributes(attributes);
                    updatedDevice = putDevice(device, new DeviceJSONBuilder(device).addAllAttributes().toJson());
                    break;
                default:
                    // Any other rule sends nothing, yet still reports success with the unchanged
                    // device.
                    break;
            }

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, updatedDevice);
            }

        }
    }

    static class RemoveAttributeRunnable extends RequestRunnable<Void> {

        private String key;

        public RemoveAttributeRunnable(String key,
                                       @Nullable RequestRunnable.ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.key = key;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            Device device = getDevice();

            // A null-valued String attribute stands for removal; only this key is patched.
            Device.GenericAttribute attribute = new Device.GenericAttribute<>(null, String.class);
            device.setAttribute(key, attribute);
            patchDevice(device, new DeviceJSONBuilder(device).addAttribute(key).toJson());

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }

        }
    }

    static class GetMessageFromNotificationIdRunnable extends RequestRunnable<Message> {

        private String notificationId;
        /**
         * Holds the last parsed message so getMessage() can return it after a synchronous run().
         */
        private Message message;

        GetMessageFromNotificationIdRunnable(String notificationId,
                                             RequestRunnable.ResponseHandler<Message> responseHandler) {
            super(responseHandler);

            this.notificationId = notificationId;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Message> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            JSONObject messageObject = getMessageByNotificationId(device, notificationId);

            try {
                // The unread count is updated whenever present, even if no message follows.
                if (messageObject.has("unread_count")) {
                    Message.setUnreadMessageCount(messageObject.getInt("unread_count"));
                }

                if (messageObject.has("message")) {
                    JSONObject json = messageObject.getJSONObject("message");
                    message = new Message(json);

                    // Every parsed message is cached, including push messages, before the handler
                    // is called.
                    Carnival.getInstance().putCachedMessage(message);

                    // Push messages are cached but handed to the handler as null; any other type
                    // is passed through.
                    if ("push_message".equals(message.getType())) {
                        if (responseHandler != null) {
                            responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                        }
                    } else {
                        if (responseHandler != null) {
                            responseHandler.onSuccess(HttpURLConnection.HTTP_OK, message);
                        }
                    }

                } else if (responseHandler != null) {
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                }
            } catch (JSONException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }

        }

        /**
         * Runs the request on the calling thread, so it blocks for the network round trip. Returns
         * null when no message was parsed.
         */
        Message getMessage() {
            run();

            return message;
        }

        private JSONObject getMessageByNotificationId(Device device, String notificationId) throws IOException, JSONException {

            JSONObject messageObject;
            try {
                messageObject = getApiClient().get(device.getNotificationMessagePath(notificationId));
            } catch (HttpResponseException e) {
                if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {

                    // On a 404, post a new device to the API and try again with it.
                    Device newDevice = postDevice(new Device());
                    // The retry uses a freshly posted Device rather than the current one; a second
                    // failure, including another 404, propagates out of safeRun.
                    messageObject = getApiClient().get(newDevice.getNotificationMessagePath(notificationId));

                } else {
                    throw e;
                }
            }

            return messageObject;
        }
    }


    static class GetInAppMessageRunnable extends RequestRunnable<Message> {


        GetInAppMessageRunnable(RequestRunnable.ResponseHandler<Message> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Message> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            JSONObject messageObject = getApiClient().get(device.getInAppMessagePath());
            try {

                // The unread count is optional here; it is applied only when the key exists.
                if(messageObject.has("unread_count")) {
                    Message.setUnreadMessageCount(messageObject.getInt("unread_count"));
                }

                // isNull is true for both a missing key and an explicit JSON null, so either one
                // yields onSuccess with null.
                if(!messageObject.isNull("message")) {
                    JSONObject json = messageObject.getJSONObject("message");
                    Message message = new Message(json);
                    if (responseHandler != null) {
                        responseHandler.onSuccess(HttpURLConnection.HTTP_OK, message);
                    }
                }else if(responseHandler != null){
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                }

            }catch (JSONException e) {
                if(responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }

    }

    static class GetMessageRunnable extends RequestRunnable<Message> {

        private String messageId;

        GetMessageRunnable(String messageId, RequestRunnable.ResponseHandler<Message> responseHandler) {
            super(responseHandler);

            this.messageId = messageId;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Message> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            JSONObject messageObject = getApiClient().get(device.getMessagePath(messageId));
            try {
                // Unlike the in-app lookup, a missing "message" here is a failure, reported with
                // status 200.
                JSONObject json = messageObject.getJSONObject("message");
                Message message = new Message(json);
                if (responseHandler != null) {
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, message);
                }

            } catch (JSONException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }
    }

    static class GetMessagesRunnable extends RequestRunnable<List<Message>> {

        public GetMessagesRunnable(@Nullable RequestRunnable.ResponseHandler<List<Message>> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<List<Message>> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            JSONObject jsonResponse = getApiClient().get(device.getMessagesPath());
            // getJSONArray throws JSONException when "messages" is missing or not an array, which
            // run() reports as onFailure. optInt falls back to 0 when "unread_count" is missing.
            JSONArray jsonMessages = jsonResponse.getJSONArray("messages");

            // The unread count is updated before the messages are built, so it changes even if
            // building a Message fails later.
            Message.setUnreadMessageCount(jsonResponse.optInt("unread_count"));

            // Pre-sized to the array length; the order of messages follows the server array.
            ArrayList<Message> messages = new ArrayList<>(jsonMessages.length());

            for (int i = 0; i < jsonMessages.length(); ++i) {
                // optJSONObject yields null for a non-object entry instead of throwing, and that
                // value is passed to Message as is.
                JSONObject jsonMessage = jsonMessages.optJSONObject(i);
                Message message = new Message(jsonMessage);
                messages.add(message);
            }

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, messages);
            }
        }
    }

    static class PostMessagesMarkAsReadRunnable extends RequestRunnable<Void> {

        private List<Message> messages;

        public PostMessagesMarkAsReadRunnable(List<Message> messages,
                                       @Nullable RequestRunnable.ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.messages = messages;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Void> responseHandler) throws IOException, JSONException {

            // Body shape is {"message_ids": [id, ...]}; an empty list posts an empty array.
            JSONObject jsonBody = new JSONObject();

            try {
                JSONArray jsonMessageList = new JSONArray();
                // The array is attached before it is filled; JSONObject keeps the reference, so
                // the ids added below appear in the body.
                jsonBody.put("message_ids", jsonMessageList);
                for (Message message : messages) {
                    jsonMessageList.put(message.getMessageID());
                }
            } catch (JSONException e) {
                // no-op
            }

            final Device device = getDevice();
            JSONObject response = getApiClient().post(device.postMessagesMarkAsReadPath(), jsonBody);
            // When the client returns no body, neither the handler nor the unread count is
            // touched.
            if (response != null) {
                if (responseHandler != null) {
                    // Success is reported before the unread count is read, so a missing count only
                    // logs a warning and does not fail the call.
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                }

                try {
                    Message.setUnreadMessageCount(response.getInt("unread_count"));
                } catch (JSONException e) {
                    Carnival.getLogger().w(Global.LOG_TAG, "Unable to update unread Message count.");
                }
            }
        }
    }

    static class PostMessageMarkAsReadRunnable extends RequestRunnable<Void> {

        private String messageId;

        /**
         * No handler is taken; the only outcome is the unread count update.
         */
        public PostMessageMarkAsReadRunnable(String messageId) {
            super(null);

            this.messageId = messageId;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();
            // Posted with no body; the message id is carried in the path.
            JSONObject response = getApiClient().post(device.postMessageMarkAsReadPath(messageId));
            if (response != null) {
                try {
                    Message.setUnreadMessageCount(response.getInt("unread_count"));
                } catch (JSONException e) {
                    Carnival.getLogger().w(Global.LOG_TAG, "Unable to update unread Message count.");
                }
            }
        }
    }

    static class DeleteMessageRunnable extends RequestRunnable<Void> {

        private String messageId;

        public DeleteMessageRunnable(String messageId, @Nullable RequestRunnable.ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.messageId = messageId;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            // Success means the DELETE returned without throwing; no response body is read.
            getApiClient().delete(device.getMessagePath(messageId));

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    static class GetDeviceRunnable extends RequestRunnable<Device> {

        public GetDeviceRunnable(@Nullable RequestRunnable.ResponseHandler<Device> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            // Returns the cached device when one exists, so this may make no network request.
            Device device = getDevice();

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    static class UpdateDeviceRunnable extends RequestRunnable<Device> {

        public UpdateDeviceRunnable(@Nullable RequestRunnable.ResponseHandler<Device> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            // Uses createDevice rather than getDevice, so the cache is bypassed and the device is
            // re-read or registered before every update.
            Device device = createDevice();
            // Then sends every device field as a PATCH and returns the server's view of the
            // device.
            device = patchDevice(device);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    static class ClearDeviceRunnable extends RequestRunnable<Device> {

        public static final String JSON_KEY_CLEAR = "clear";
        public static final String JSON_KEY_ATTRIBUTES = "custom";
        public static final String JSON_KEY_MESSAGE_STREAM = "message_stream";
        public static final String JSON_KEY_EVENTS = "events";

        // Bit flags: 1 = attributes, 2 = message stream, 4 = events
        int clearValues;

        public ClearDeviceRunnable(int clearValues, @Nullable ResponseHandler<Device> responseHandler) {
            super(responseHandler);
            this.clearValues = clearValues;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            JSONObject body = new JSONObject();
            JSONArray clearArray = new JSONArray();
            try {
                body.put(JSON_KEY_CLEAR, clearArray);
                // Example: clearValues 5 (1 + 4) gives ["custom","events"]; 0 still posts an empty
                // "clear" array.
                if ((clearValues & 1) == 1) {
                    clearArray.put(JSON_KEY_ATTRIBUTES);
                }

                if ((clearValues & 2) == 2) {
                    clearArray.put(JSON_KEY_MESSAGE_STREAM);
                    // The local message cache is emptied before the request, so it stays cleared
                    // even if the request later fails.
                    Carnival.getInstance().clearMessageCache();
                }

                if ((clearValues & 4) == 4) {
                    clearArray.put(JSON_KEY_EVENTS);
                }
            } catch (JSONException e) {
                Carnival.getLogger().w(Global.LOG_TAG, "Failed to clear device: " + e.getLocalizedMessage());
            }

            // The device is resolved only after the body is built, so the clearing of the local
            // message cache above happens first even if device lookup fails.
            final Device device = getDevice();
            JSONObject response = getApiClient().post(device.postDeviceClearPath(), body);

            // The response is copied into the device and cached, so local state reflects what the
            // server cleared.
            Device updatedDevice = DeviceJSONBuilder.fillDevice(device, response).cache();

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, updatedDevice);
            }
        }
    }

    static class PostLocationRunnable extends RequestRunnable<Void> {

        private Location location;

        public PostLocationRunnable(Location location) {
            super(null);

            this.location = location;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            // Body shape is {"location": {"latitude", "longitude", optional "city" and
            // "country"}}.
            JSONObject root = new JSONObject();
            JSONObject locObj = new JSONObject();

            List<Address> addresses = new ArrayList<>();

            try {
                // Geocoding runs only when a Geocoder backend exists and a context is set;
                // otherwise no address is looked up.
                if (Geocoder.isPresent() && Carnival.getInstance().getApplicationContext() != null) {
                    Geocoder geocoder = new Geocoder(Carnival.getInstance().getApplicationContext());
                    // Asks for at most one address; the call blocks on this worker thread.
                    addresses = geocoder.
                            getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                }
            } catch (IOException e) {
                // Ignore geocoder errors
            }

            try {
                // The inner object is attached before it is filled; the fields added below still
                // show up because the same object is referenced.
                root.putOpt("location", locObj);
                // Coordinates are sent as strings, not JSON numbers.
                locObj.put("latitude", Double.toString(location.getLatitude()));
                locObj.put("longitude", Double.toString(location.getLongitude()));

                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    String city = address.getLocality();
                    // Falls back to the sub-admin area when the locality is empty; putOpt leaves
                    // the key out if the value is null.
                    if (TextUtils.isEmpty(city)) {
                        locObj.putOpt("city", address.getSubAdminArea());
                    } else {
                        locObj.putOpt("city", city);
                    }

                    locObj.putOpt("country", address.getCountryName());
                }
            } catch (JSONException e) {
                // Ignore JSON Errors
            }

            final Device device = getDevice();
            // Sent even when geocoding failed, so coordinates always reach the server; there is no
            // handler to report the outcome.
            getApiClient().post(device.postLocationPath(), root);
        }
    }


    static class RefreshFcmTokenRunnable extends RequestRunnable<Device> {

        private String token;

        public RefreshFcmTokenRunnable(String token) {
            // Convenience form with no result callback.
            this(token, null);
        }

        public RefreshFcmTokenRunnable(String token, ResponseHandler<Device> responseHandler) {
            super(responseHandler);

            this.token = token;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            // The device is resolved even when the token is empty, so this can still register a
            // device before failing.
            Device device = getDevice();

            if (TextUtils.isEmpty(token)) {
                if (responseHandler != null) {
                    // Reported with status 200 to mark a missing token rather than a network
                    // error.
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error("No FCM token received"));
                }
                return;
            }

            // Patches only when the token differs, so refreshing with the same token makes no
            // request and returns the current device.
            if (!TextUtils.equals(device.getToken(), token)) {
                device.setToken(token);
                device = patchDevice(device, new DeviceJSONBuilder(device).addToken().toJson());
            }

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    static class PostEventsRunnable extends RequestRunnable<Void> {

        private static final String TAG = "PostEventsRunnable";
        private static final String JSON_SESSION = "session";
        private static final String JSON_EVENTS = "events";
        private static final String JSON_CUSTOM_EVENTS = "custom_events";

        private EventStore storageManager;

        public PostEventsRunnable(EventStore storageManager) {
            super(null);

            this.storageManager = storageManager;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            // Drains the store first, so events recorded while the post is in flight are kept
            // separately and not sent twice.
            List<Event> eventQueue = storageManager.clearEvents();
            try {
                JSONObject root = getEventJson(eventQueue);
                final Device device = getDevice();
                getApiClient().post(device.postSessionPath(), root);
            } catch (Exception e) {
                // Put the events back so they are not lost, then rethrow
                storageManager.saveEvents(eventQueue);
                // With a null handler, run() only swallows IO and JSON failures; the restored
                // events are sent by a later PostEventsRunnable.
                throw e;
            }
        }

        /**
         * Builds {"session": {"events": [...], "custom_events": [...]}}, keeping queue order
         * within each array; events of any other type are left out.
         */
        public JSONObject getEventJson(List<Event> eventQueue) {
            JSONObject root = new JSONObject();
            JSONObject sessionObj = new JSONObject();
            JSONArray sessions = new JSONArray();
            JSONArray customEvents = new JSONArray();

            try {
                for (Event e : eventQueue) {
                    if (e.getType() == EventType.TYPE_SESSION) {
                        sessions.put(e.toJson());
                    } else if (e.getType() == EventType.TYPE_CUSTOM) {
                        customEvents.put(e.toJson());
                    }
                }

                // Always include expected keys even if arrays are zero length
                root.put(JSON_SESSION, sessionObj);

                sessionObj.put(JSON_EVENTS, sessions);
                sessionObj.put(JSON_CUSTOM_EVENTS, customEvents);

            } catch (JSONException e) {
            }

            return root;
        }
    }

    static class CheckNotificationSettingsRunnable extends RequestRunnable<Void> {

        private Context context;

        public CheckNotificationSettingsRunnable(@NonNull Context context,
                                                 @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.context = context;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {

            // The current status comes from the device, which is cached or freshly registered.
            Device device = getDevice();
            int currentStatus = device.getNotificationsEnabled();

            SharedPreferences sharedPreferences = context.getSharedPreferences(Global.PREFS_KEY,
                    Context.MODE_PRIVATE);

            // -1 is the default when nothing is saved, so the first run always patches.
            int lastSavedStatus = sharedPreferences.getInt(PREFS_KEY_NOTIFICATION_SETTINGS, -1);
            if (lastSavedStatus != currentStatus) {
                device = patchDevice(device, new DeviceJSONBuilder(device).addNotificationsEnabled().toJson());
                // Saved only after the patch succeeds, so a failed patch is retried on the next
                // check; commit writes synchronously on this worker thread.
                sharedPreferences.edit().putInt(PREFS_KEY_NOTIFICATION_SETTINGS, currentStatus).commit();
            }

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }

    }

    static class SetWrapperInfoRunnable extends RequestRunnable<Void> {

        private String wrapperName;
        private String wrapperVersion;

        public SetWrapperInfoRunnable(String wrapperName, String wrapperVersion) {
            super(null);

            this.wrapperName = wrapperName;
            this.wrapperVersion = wrapperVersion;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            // Reads only the cache and never registers a device, unlike getDevice.
            Device device = Device.fromCache();
            device.setWrapperName(wrapperName);
            device.setWrapperVersion(wrapperVersion);
            // Only the wrapper name and version fields are sent.
            patchDevice(device, new DeviceJSONBuilder(device).addWrapperName().addWrapperVersion().toJson());
        }
    }

    static class GetHtmlRunnable extends RequestRunnable<String> {

        private String url;

        public GetHtmlRunnable(String url, @Nullable ResponseHandler<String> responseHandler) {
            super(responseHandler);

            this.url = url;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<String> responseHandler) throws IOException {
            // Fetches the raw page text with no device lookup; the URL is used as given.
            String html = getApiClient().getHTML(url);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, html);
            }
        }
    }

    static class PutGeoIpEnabledRunnable extends RequestRunnable<Void> {

        protected boolean geoIpEnabled;

        public PutGeoIpEnabledRunnable(boolean geoIpEnabled,
                                       @Nullable RequestRunnable.ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.geoIpEnabled = geoIpEnabled;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();
            // The setting is stored inverted: enabling geo-IP clears the "disabled" flag.
            device.setDisabledGeoIpTracking(!geoIpEnabled);
            patchDevice(device, new DeviceJSONBuilder(device).addGeoIpTrackingDisabled().toJson());

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }

        }
    }

    static class GetVarsRunnable extends RequestRunnable<JSONObject> {

        public GetVarsRunnable(@Nullable ResponseHandler<JSONObject> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<JSONObject> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();
            JSONObject response = getApiClient().get(device.varsPath());

            // A response without a "vars" object throws JSONException, which run() reports as a
            // failure with status 0.
            JSONObject vars = response.getJSONObject(VARS_KEY);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, vars);
            }
        }
    }

    static class SetVarsRunnable extends RequestRunnable<Void> {

        private JSONObject vars;

        public SetVarsRunnable(JSONObject vars,
                               @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.vars = vars;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {

            final Device device = getDevice();

            // JSONObject.put returns the same object, so the body is {"vars": vars} built in one
            // expression.
            JSONObject body = new JSONObject().put(VARS_KEY, vars);
            getApiClient().patch(device.varsPath(), body);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }

        }
    }

    static class PurchaseRunnable extends RequestRunnable<Void> {

        protected Purchase purchase;

        public PurchaseRunnable(@NonNull Purchase purchase,
                                @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);

            this.purchase = purchase;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            final Device device = getDevice();

            JSONObject purchaseDetails = purchase.toJSON();
            // Purchase details go as a PATCH body to the device's purchase path.
            getApiClient().patch(device.purchasePath(), purchaseDetails);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    static class RetrieveFirebaseTokenRunnable extends RequestRunnable<InstanceIdResult> {

        public RetrieveFirebaseTokenRunnable() {
            super(null);
        }

        @Override
        void safeRun(@Nullable final ResponseHandler<InstanceIdResult> responseHandler) throws IOException {

            // safeRun returns as soon as the listener is registered; the result arrives later, so
            // run() never sees a failure here.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (task.isSuccessful()) {
                        // On success the Task result is passed on, and retrieveFirebaseToken's
                        // handler decides whether to store the token.
                        if (responseHandler != null) {
                            responseHandler.onSuccess(HttpURLConnection.HTTP_OK, task.getResult());
                        }
                    } else {
                        Exception e = task.getException();
                        // Failures are logged and then passed to the handler, whose onFailure
                        // schedules the back-off retry.
                        Carnival.getLogger().e(Global.LOG_TAG, "FCM Registration Error: " + e.getMessage());

                        if (responseHandler != null) {
                            // Status 0 marks a failure with no HTTP response.
                            responseHandler.onFailure(0, new Error(e));
                        }
                    }
                }
            });
        }
    }
}
