/*
 * Declares the account operations a user repository offers: access to the stored token and email,
 * account creation, sign-in, password reset, clearing, and lookups of the customer, its id, its
 * email and its orders. Every operation except the token and email accessors reports its result
 * through callbacks, not return values.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import com.shopify.buy3.Storefront.Customer
import com.shopify.buy3.Storefront.Order

interface UserRepositoryInterface {
    fun getUserToken(): UserToken?
    fun setUserToken(value: UserToken?)
    fun getUserEmail(): String?
    fun setUserEmail(value: String?)
    fun createCustomer(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        success: (Customer) -> Unit,
        failure: (Exception) -> Unit
    )
    fun authenticateUser(
        email: String,
        password: String,
        success: (Customer) -> Unit,
        failure: (Exception) -> Unit
    )
    fun getUser(
        success: (Customer) -> Unit,
        failure: (Exception) -> Unit
    )
    /**
     * Failure defaults to null here and in the callback form of getUserEmail, so callers may pass
     * only the action.
     */
    fun getUserId(
        action: (String?) -> Unit,
        failure: ((Exception) -> Unit)? = null
    )
    fun getUserEmail(
        action: (String?) -> Unit,
        failure: ((Exception) -> Unit)? = null
    )
    fun getUserOrders(
        success: (List<Order>?) -> Unit,
        failure: (Exception) -> Unit
    )
    fun clear()
    fun resetUserPassword(
        email: String,
        success: () -> Unit,
        failure: (String) -> Unit
    )
}
