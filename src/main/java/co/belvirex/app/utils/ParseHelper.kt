/*
 * Sets up the Parse backend and loads the app record the rest of the app reads from
 * BelvirexConfiguration. initializeParse must run first, because it registers the ParseApp
 * subclass that the mobile_getApp result is returned as. queryApplication then stores the app,
 * sets up the Shopify client, starts a background device-token check and fetches the shop. Success
 * fires only after the shop is stored and the cart, push topic, Sailthru and analytics are set up.
 * Token registration runs on its own, and its outcome never reaches the caller.
 */
package co.belvirex.app.utils

import android.content.Context

import co.belvirex.app.models.ParseApp
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.dataSources.shopify.shop.ShopDataSource
import co.belvirex.app.utils.extensions.isInstantApp
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.sailthru.Sailthru

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.parse.FunctionCallback
import com.parse.LogInCallback
import com.parse.Parse
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser

object ParseHelper : ParseInterface {

    override fun initializeParse(
        context: Context,
        parseApplicationId: String,
        parseClientKey: String,
        parseServer: String
    ) {
        Parse.setLogLevel(Parse.LOG_LEVEL_DEBUG)
        // Parse requires subclasses to be registered before initialize is called.
        ParseObject.registerSubclass(ParseApp::class.java)

        Parse.initialize(
            Parse.Configuration.Builder(context)
                .applicationId(parseApplicationId)
                .clientKey(parseClientKey)
                .server(parseServer)
                .build()
        )
    }

    override fun queryApplication(
      context: Context,
      appId: String,
      success: () -> Unit,
      failure: (error: Exception) -> Unit
    ) {
        // An error takes precedence. Otherwise the app is forced non-null below, so a null result
        // with no error throws inside this callback.
        ParseCloud.callFunctionInBackground("mobile_getApp", mapOf("appId" to appId), object : FunctionCallback<ParseApp> {
            override fun done(app: ParseApp?, error: ParseException?) {
                error?.let {
                    failure(it)
                } ?: run {
                    BelvirexConfiguration.app = app!!.getAsApp()

                    ShopifyHelper.setupClient(context)
                    checkRegistrationToken(appId)

                    // If the shop fetch fails, the app is already stored and the token check
                    // already started. The caller only gets failure.
                    ShopDataSource.fetchShop(success = {
                        BelvirexConfiguration.shop = it

                        // Initialize the cart
                        CartRepository.initCart()

                        // Enable push notifications
                        if(!context.isInstantApp()) {
                            // Instant apps skip this step. The topic is the appId, so every
                            // install of the same app receives the same topic pushes.
                            FirebaseMessaging.getInstance().subscribeToTopic(appId)
                        }

                        // Enable sailthru
                        Sailthru.enableSailthru()

                        // Enable Analytics
                        AnalyticsHelper.setup(context, appId)

                        success()
                    }, failure = {
                        failure(it)
                    })
                }
            }
        })
    }

    /**
     * success runs only with a non-null user. Otherwise failure gets the error, which may itself
     * be null.
     */
    override fun loginUser(email: String, password: String, success: (user: ParseUser) -> Unit, failure: (error: ParseException?) -> Unit) {
        ParseUser.logInInBackground(
            email,
            password,
            LogInCallback { user, error ->
                if (user != null) {
                    success(user)
                } else {
                    failure(error)
                }
            }
        )
    }

    /**
     * Uploads only when the stored token is blank or differs from the current one. A null token
     * with a stored non-blank value therefore also uploads. The new token is saved only after the
     * upload succeeds, so a failed upload is tried again on the next call.
     */
    private fun checkRegistrationToken(appId: String, error: ((error: Exception) -> Unit)? = null) {
        getRegistrationToken { token ->
            val savedToken = PreferencesHelper.getRegistrationToken()
            if(savedToken.isNullOrBlank() || savedToken != token) {
                uploadRegistrationToken(appId, token, success = {
                    PreferencesHelper.setRegistrationToken(token)
                }, failure = {
                    error?.invoke(it)
                })
            }
        }
    }

    private fun getRegistrationToken(success: (token: String?) -> Unit) {
        val instanceId = FirebaseInstanceId.getInstance()
        // The listener fires once the instance-id lookup completes.
        instanceId.instanceId.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failed lookup returns silently, so success is never called and the token check
                // ends with nothing uploaded.
                return@OnCompleteListener
            }
            val token = task.result?.token

            success(token)
        })
    }

    private fun uploadRegistrationToken(appId: String, token: String?, success: () -> Unit, failure: (error: Exception) -> Unit) {
        ParseCloud.callFunctionInBackground(
            "mobile_registerDevice",
            mapOf("token" to token, "appId" to appId, "platformType" to "android"),
            object : FunctionCallback<HashMap<String, Any>> {
                // The result map is ignored. Only the presence of an error decides which callback
                // runs.
                override fun done(result: HashMap<String, Any>?, error: ParseException?) {
                    error?.let {
                        failure(it)
                    } ?: run {
                        success()
                    }
                }
            }
        )
    }

}
