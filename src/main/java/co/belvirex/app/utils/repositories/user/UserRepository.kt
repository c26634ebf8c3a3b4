/*
 * Keeps the signed-in shopper's state and sends account operations to UserDataSource. The session
 * token and email are stored through PreferencesHelper, and the last fetched Customer is cached in
 * memory. Each customer lookup reads the stored token, fetches the customer again and refreshes
 * that cache through updateUser, which also re-identifies with BelvirexUserRepository. Sign-in
 * must store the token before the customer fetch, because the fetch reads the token back from
 * preferences.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.app.utils.extensions.asString
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository
import com.shopify.buy3.Storefront.Customer
import com.shopify.buy3.Storefront.Order
import org.joda.time.DateTime

object UserRepository : UserRepositoryInterface {
    /**
     * Holds the last created or fetched customer. Within this object only updateUser writes it,
     * and any failed fetch or create sets it to null.
     */
    var user: Customer? = null

    override fun getUserToken(): UserToken? {
        return PreferencesHelper.getUserToken()
    }

    override fun setUserToken(value: UserToken?) {
        PreferencesHelper.setUserToken(value)
    }

    override fun getUserEmail(): String? {
        // A stored email that is null, empty or whitespace is reported as null, so callers need
        // only one absence check.
        return PreferencesHelper.getUserEmail().takeIf { !it.isNullOrBlank() }
    }

    override fun setUserEmail(value: String?) {
        PreferencesHelper.setUserEmail(value)
    }

    fun isUserLoggedIn() = !getUserToken().isExpired()
    
    override fun createCustomer(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        success: (Customer) -> Unit,
        failure: (Exception) -> Unit
    ) {
        // Both outcomes go through updateUser, so the cached customer and BelvirexUserRepository
        // stay in step with the last attempt.
        UserDataSource.createCustomer(
            firstName = firstName,
            lastName = lastName,
            email = email,
            password = password,
            success = {
                updateUser(it)
                AnalyticsHelper.logCreateAccount()
                success(it)
            },
            failure = {
                updateUser(null)
                failure(it)
            }
        )
    }

    /**
     * Runs in two network steps: it trades the credentials for a token, then fetches the customer
     * with that token. If only the second step fails, the token stays stored and the caller gets a
     * UserException that carries the message. If the first step fails, both the token and the
     * email are wiped.
     */
    override fun authenticateUser(email: String, password: String, success: (Customer) -> Unit, failure: (Exception) -> Unit) {
        UserDataSource.authenticateUser(
            email = email,
            password = password,
            success = { token: String, expiration: DateTime ->
                setUserToken(UserToken(token = token, expirationString = expiration.asString))
                getUser(
                    success = {
                        setUserEmail(it.email)
                        AnalyticsHelper.run {
                            // Analytics is keyed by the email the user typed, while preferences
                            // get the email from the fetched customer.
                            setupLoggedInUser(email, RawIdHelper.rawId(it))
                            logLoggedIn()
                        }
                        success(it)
                    },
                    failure = {
                        failure(UserException(it.localizedMessage))
                    }
                )
            },
            failure = {
                setUserToken(null)
                setUserEmail(null)
                failure(it)
            }
        )
    }

    override fun getUser(success: (Customer) -> Unit, failure: (Exception) -> Unit) {
        fetchUser(success, failure)
    }

    override fun getUserId(action: (String?) -> Unit, failure: ((Exception) -> Unit)?) {
        // An expired token ends the call with a null id instead of a failure, so callers can read
        // null as signed out.
        if (getUserToken().isExpired()) {
            action(null)
        } else {
            fetchUser(
                success = { action(RawIdHelper.rawId(it)) },
                failure = failure
            )
        }
    }

    override fun getUserEmail(action: (String?) -> Unit, failure: ((Exception) -> Unit)?) {
        if (getUserToken().isExpired()) {
            action(null)
        } else {
            fetchUser(
                success = { action(it.email) },
                failure = failure
            )
        }
    }

    override fun getUserOrders(success: (List<Order>?) -> Unit, failure: (Exception) -> Unit) {
        // Plain let, not ?.let, so this block runs even when no token is stored. A null, blank or
        // expired token gives success(null), not a failure call.
        getUserToken()?.token.let { token ->
            if (getUserToken().isExpired() || token.isNullOrBlank()) {
                success(null)
            } else {
                UserDataSource.fetchOrders(
                    customerAccessToken = token,
                    success = success,
                    failure = failure
                )
            }
        }
    }

    /**
     * Only the in-memory customer is reset. The token and email in preferences stay as stored.
     */
    override fun clear() {
        updateUser(null)
    }

    /**
     * Every change to the cached customer re-identifies with BelvirexUserRepository, including
     * clearing it.
     */
    internal fun updateUser(user: Customer?) {
        this.user = user
        BelvirexUserRepository.identifyUser()
    }

    private fun fetchUser(
        success: (Customer) -> Unit,
        failure: ((Exception) -> Unit)? = null
    ) {
        // With no stored token, no request is sent and failure gets a "User not logged in"
        // exception. If failure is null, neither callback runs.
        getUserToken()?.token?.let {
            UserDataSource.fetchCustomer(
                token = it,
                success = { user -> updateUser(user); success(user) },
                failure = { error -> updateUser(null); failure?.invoke(error) }
            )
        } ?: failure?.invoke(Exception("User not logged in"))
    }

    override fun resetUserPassword(
        email: String,
        success: () -> Unit,
        failure: (String) -> Unit
    ) {
        // Passes straight through without touching the token, email or cached customer. Its
        // failure callback gets a message string, not an exception.
        UserDataSource.resetPassword(
            email = email,
            success = success,
            failure = failure
        )
    }
}
