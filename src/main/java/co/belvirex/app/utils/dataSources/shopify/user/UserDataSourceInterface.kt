/*
 * Defines the customer account operations as callback pairs instead of return values. The failure
 * types differ by operation: Exception for sign-in and sign-up, GraphError for customer and order
 * reads, and a plain message string for password reset.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

import org.joda.time.DateTime

interface UserDataSourceInterface {
    fun authenticateUser(email: String, password: String, success: (String, DateTime) -> (Unit), failure: (Exception) -> (Unit))
    fun createCustomer(firstName: String, lastName: String, email: String, password: String, success: (Storefront.Customer) -> (Unit), failure: (Exception) -> (Unit))
    fun fetchCustomer(token: String, success: (Storefront.Customer) -> (Unit), failure: (GraphError) -> (Unit))
    fun fetchOrders(customerAccessToken: String, success: (List<Storefront.Order>?) -> (Unit), failure: (GraphError) -> (Unit))
    fun resetPassword(email: String, success: () -> (Unit), failure: (String) -> (Unit))
}
