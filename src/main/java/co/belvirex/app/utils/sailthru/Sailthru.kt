package co.belvirex.app.utils.sailthru

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.sailthru.CollectionViewUserData
import co.belvirex.app.models.sailthru.CollectionViewUserVars
import co.belvirex.app.models.sailthru.SubscribeToBisSailthruRequest
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.modules.SailthruNotificationHandlerActivity
import co.belvirex.app.utils.apiservices.SailthruService
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.Md5Helper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.listeners.CarnivalHandlerListener
import com.belmenia.sdk.Carnival
import com.belmenia.sdk.Message
import com.belmenia.sdk.NotificationConfig
import com.belmenia.sdk.Purchase
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Singleton wrapper around the Carnival SDK. The constructor is private, so callers reach it only
 * through getInstance, which may return null.
 */
class Sailthru private constructor() {

    companion object {

        // FIELDS

        /**
         * Object to hold instance of Sailthru.
         */
        private var instance: Sailthru? = null

        /**
         * Property containing data for the current integration.
         */
        private val integration: Integration?
            get() = IntegrationsValues.getIntegration(IntegrationsValues.SAILTHRU)

        /**
         * Property to manage whether the device token was set before or not.
         */
        private var hasSetDeviceToken: Boolean
            get() = PreferencesHelper.getHasSetSailthruDeviceToken()
            set(value) {
                PreferencesHelper.setHasSetSailthruDeviceToken(value)
            }

        /**
         * Field to manage whether Sailthru has been initialized or not.
         */
        private var hasInitializedSailthru = false

        // METHODS

        private fun setInstance(instance: Sailthru) {
            Companion.instance = instance
        }

        /**
         * Gets the instance of Sailthru.
         */
        fun getInstance(): Sailthru? {
            // Return null if sailthru hasn't been properly initialized
            if (!hasInitializedSailthru || !PreferencesHelper.isSailthruEnabled()) {
                // Both checks run on every call, so disabling Sailthru in preferences makes this
                // return null even after an instance exists. Callers must handle null, and both
                // init and enableSailthru must have run first.
                return null
            }

            // If the instance doesn't exist, create it
            if (instance == null) {
                // Created lazily on the first call that passes the checks above, and reused after
                // that.
                instance = Sailthru()
            }

            // Return the instance
            return instance
        }

        /**
         * Initializes Sailthru when the app starts.
         */
        fun init() {
            // Get the app secret
            val appSecret = ""

            // Return if the app secret is empty
            if (appSecret.isEmpty()) {
                // Without a secret the engine is not started and hasInitializedSailthru stays
                // false, so getInstance keeps returning null.
                return
            }

            // Start Sailthru
            Carnival.startEngine(BelvirexBaseApplication.getInstance(), appSecret)

            // Set the notification config
            val notificationConfig = NotificationConfig()
            // Taps open SailthruNotificationHandlerActivity by default. FLAG_UPDATE_CURRENT makes
            // a later PendingIntent with request code 0 replace the extras of an existing one
            // instead of creating a new one.
            notificationConfig.setDefaultContentIntent(
                Intent(
                    BelvirexBaseApplication.getInstance(),
                    SailthruNotificationHandlerActivity::class.java
                ),
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // The intent builder is set after the default intent, so it can supply per-message
            // intents, with the default as the fallback.
            notificationConfig.setContentIntentBuilder(SailthruNotificationIntentBuilder)

            //Set Sailthru's NotificationConfig
            Carnival.setNotificationConfig(notificationConfig)

            // Set last, so getInstance only hands out an instance once the engine and the
            // notification config are both in place.
            hasInitializedSailthru = true
        }

        /**
         * Enable Sailthru if is enabled on the backend
         */
        fun enableSailthru() {
            // A missing integration counts as disabled. The value is persisted in preferences, so
            // it carries across app restarts until this runs again.
            PreferencesHelper.setSailthruEnabled(integration?.enabled ?: false)
        }
    }

    // SDK WRAPPERS

    /**
     * Wrapper for Carnival.handleNotification.
     */
    fun handleNotification(remoteMessage: RemoteMessage?) {
        Carnival.handleNotification(remoteMessage)
    }

    /**
     * Wrapper for Carnival.setDeviceToken.
     */
    fun setDeviceToken(token: String?) {
        Carnival.setDeviceToken(token)
        // Persisted right after the token is handed to Carnival. It does not depend on whether the
        // SDK later accepts the token.
        hasSetDeviceToken = true
    }

    /**
     * Wrapper for Carnival.logEvent.
     */
    fun logEvent(value: String, customAttributes: JSONObject?) {
        Carnival.logEvent(value, customAttributes)
    }

    /**
     * Wrapper for Carnival.getMessages.
     */
    fun getMessages(success: (messages: ArrayList<Message>?) -> Unit, failure: (error: Error) -> Unit) {
        Carnival.getMessages(object : Carnival.MessagesHandler {

            override fun onSuccess(messages: ArrayList<Message>?) {
                success(messages)
            }

            override fun onFailure(error: Error) {
                failure(error)
            }
        })
    }

    /**
     * Wrapper for Carnival.setUserEmail.
     */
    fun setUserEmail(userEmail: String) {
        Carnival.setUserEmail(userEmail, CarnivalHandlerListener())
    }

    /**
     * Wrapper for Carnival.logAbandonedCart.
     */
    fun logAbandonedCart(purchase: Purchase) {
        Carnival.logAbandonedCart(purchase, CarnivalHandlerListener())
    }

    /**
     * Wrapper for Carnival.logPurchase.
     */
    fun logPurchase(purchase: Purchase) {
        // No handler is passed, so the outcome of the purchase log is not observed, unlike
        // logAbandonedCart.
        Carnival.logPurchase(purchase, null)
    }

    /**
     * Wrapper for Carnival.handleSailthruLink.
     */
    fun handleSailthruLink(uri: Uri): Uri {
        // The Uri returned by Carnival is passed straight back to the caller, and no handler is
        // given for the result.
        return Carnival.handleSailthruLink(uri, null)
    }

    // OTHER FUNCTIONALITY

    /**
     * Logs when a collection has been viewed.
     */
    fun logCollectionViewed(email: String, collectionTitle: String, collectionId: String) {
        // Get the collection viewed user vars json
        val collectionViewedUserVarsJson = getCollectionViewUserVarsJson(
            email,
            collectionTitle,
            collectionId
        )

        // Get the sailthru client
        val sailthruClient: String = ""

        // Return if client is empty
        if (sailthruClient.isBlank()) {
            // Stops before hashing or building a request when there is no client id.
            // getCollectionViewedHash checks the same value again.
            return
        }

        // Get the collection viewed hash
        val collectionViewedHash = getCollectionViewedHash(
            collectionViewedUserVarsJson
        )

        // Return if the hash couldn't be created
        if (collectionViewedHash == null) {
            // Null means the secret or the client was blank, so no unsigned request is ever sent.
            return
        }

        // Create request body variables
        val requestBodyClient = getRequestBody(sailthruClient)
        val requestBodyHash = getRequestBody(collectionViewedHash)
        // Must stay the same "json" literal that getCollectionViewedHash hashes, or the signature
        // will not match the request.
        val requestBodyFormat = getRequestBody("json")

        // Create the request body vars map
        val requestBodyVars = getRequestBody(collectionViewedUserVarsJson)

        // Call the service
        runService(
            RetrofitHelper.createClient(IntegrationsValues.SAILTHRU.url)
                .create(SailthruService::class.java)
                .logCollectionViewed(
                    requestBodyClient,
                    requestBodyHash,
                    requestBodyFormat,
                    requestBodyVars
                )
        )
    }

    /**
     * Logs BIS products to Sailthru backend so Sailthru can use them for their product model.
     */
    fun subscribeToBIS(variantId: String, userEmail: String) {
        val accountId: String =   ""

        // Check if we should do anything here
        if (accountId.isEmpty()) {
            // With no account id, no client is created and no request is sent.
            return
        }

        // Create interface to send request
        val request = RetrofitHelper.createClient(
            "https://sailthru-bis.example/",
            null,
            "X-Authorization"
        ).create(SailthruService::class.java)

        // Call service
        runService(
            request.subscribeToBIS(
                SubscribeToBisSailthruRequest(
                    key = accountId,
                    email = userEmail,
                    subscribe = true,
                    gender = "",
                    variantId = variantId,
                    source = "BIS_PDP_Android"
                )
            )
        )
    }

    /**
     * Creates the user vars part of the collection viewed call to Sailthru.
     */
    private fun getCollectionViewUserVarsJson(
        email: String,
        collectionTitle: String,
        collectionId: String
    ): String {
        // Create the user vars
        val userVars = CollectionViewUserVars(collectionTitle, collectionId)

        // Create the user data
        val userData = CollectionViewUserData(email, userVars)

        // Return the json string
        return Gson().toJson(userData)
    }

    /**
     * Creates the collection viewed hash from the user vars json.
     */
    private fun getCollectionViewedHash(userVarsJson: String): String? {
        // Get the sailthru secret
        val sailthruSecret: String = ""

        // Return null if secret is empty
        if (sailthruSecret.isBlank()) {
            return null
        }

        // Get the sailthru client
        val sailthruClient: String = ""

        // Return null if client is empty
        if (sailthruClient.isBlank()) {
            // A blank client means there is nothing to sign, so the caller treats null as "skip
            // the call".
            return null
        }

        // Initialize parameters to hash
        val format = "json"

        // Build the string
        val stringBuilder = StringBuilder(sailthruSecret)
        // The signed string is secret, then client, then format, then the vars JSON, in this exact
        // order. Reordering the parts or changing any of them changes the hash. For example,
        // secret "s", client "c" and vars "{}" hash the string "scjson{}".
        stringBuilder.append(sailthruClient)
        stringBuilder.append(format)
        stringBuilder.append(userVarsJson)

        // Return the MD5 hash
        return Md5Helper.getMD5HashString(stringBuilder.toString())
    }

    /**
     * Gets the request body to send to Sailthru.
     */
    private fun getRequestBody(value: String): RequestBody {
        // Every field goes out as its own text/plain body, including the vars JSON.
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

}
