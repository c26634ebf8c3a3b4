/*
 * Identifies the current customer with the Parse server and keeps the returned auth token in
 * preferences. It gathers the app id, customer id, user token, its expiration and shop settings,
 * makes one network call, and reports the token or an error through callbacks.
 */
package co.belvirex.app.utils.repositories.tapcartuser

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.extensions.getIfNotBlank
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runCall
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.services.BelvirexUserService

object BelvirexUserRepository : BelvirexUserRepositoryInterface {

    /**
     * Reads and writes go straight to PreferencesHelper, so the token lasts beyond this object.
     */
    override var authToken: String?
        get() = PreferencesHelper.getBelvirexAuthToken()
        set(value) {
            PreferencesHelper.setBelvirexAuthToken(value)
        }

    /**
     * One shared instance is reused for every failure that has no cause of its own.
     */
    private val defaultException = Exception("Unable to identify customer")
    override fun identifyUser(success: ((String) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableRequest {

        val appId = PreferencesHelper.getAppId().getIfNotBlank { ConfigDataSource.appId }.toString()
        // With no user token this becomes the string "null", since toString on a null value
        // returns "null".
        val expiration = UserRepository.getUserToken()?.getExpiration().toString()

        // The request is built only inside safeLet with the four values it gets.
        val call = safeLet(UserRepository.user?.id?.toString(), UserRepository.getUserToken()?.token, BelvirexConfiguration.app?.shopifyApiKey, BelvirexConfiguration.app?.shopifyStore) { customerId, customerToken, shopifyApiKey, shopifyStore ->

            RetrofitHelper.createClient(ConfigDataSource.parseServer, ConfigDataSource.parseApplicationId, "X-Parse-Application-Id")
                .create(BelvirexUserService::class.java)
                .identifyUser(appId, customerId, customerToken, expiration, shopifyApiKey, shopifyStore)
                .runCall({ response ->
                    authToken = response.authToken
                    // The token is stored before callbacks run; a null token ends in the default
                    // failure.
                    authToken?.also {
                        // A caller passing no success gets no failure when a token arrived.
                        success?.invoke(it)
                    } ?: failure?.invoke(defaultException)
                }, { failure?.invoke(it ?: defaultException) })
        }

        // When no call was built, failure fires at once, before this method returns.
        call ?: run {
            failure?.invoke(defaultException)
        }

        // Callers get a CancellableRequest even when the call is null.
        return CancellableCallAdapter(call)
    }
}
