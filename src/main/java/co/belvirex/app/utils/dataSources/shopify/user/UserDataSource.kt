/*
 * Runs the storefront customer queries and mutations built by UserQueries through ShopifyHelper
 * and turns each response into a call to either a success or a failure callback. Account mutations
 * go through mutationObservableCall, and the customer and order reads go through observableCall.
 * Each data handler takes the needed values out of the payload. When those values are missing, it
 * reports the first customer user error, or a generic error if there is none. The object holds no
 * state, so its methods can be called in any order.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.extensions.shopify.getFirstUserError
import co.belvirex.app.utils.extensions.shopify.getMessageRes
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.UserException

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

import org.joda.time.DateTime

object UserDataSource : UserDataSourceInterface {

    override fun authenticateUser(
        email: String,
        password: String,
        success: (String, DateTime) -> (Unit),
        failure: (Exception) -> (Unit)
    ) {

        // The email and password form the credentials that the access-token mutation exchanges for
        // a token and its expiry time.
        val userMutationInput = Storefront.CustomerAccessTokenCreateInput(email, password)

        ShopifyHelper.mutationObservableCall(
            UserQueries.authenticateUserQuery(userMutationInput),
            { data ->
                val token = data.customerAccessTokenCreate?.customerAccessToken?.accessToken
                val expiredAt = data.customerAccessTokenCreate?.customerAccessToken?.expiresAt
                // Without both a token and an expiry, report the first user error (or a generic one)
                safeLet(token, expiredAt) { safeToken, safeExpireAt ->
                    success(safeToken, safeExpireAt)
                } ?: failure(
                    data.customerAccessTokenCreate?.customerUserErrors?.firstOrNull()
                        ?.let {
                        // Only the first user error is reported, turned into a string resource by
                        // getMessageRes; any later errors are dropped.
                        UserException(messageRes = it.getMessageRes())
                    } ?: Exception()
                )

            },
            { error ->
                failure(UserException(error.localizedMessage))
            }
        )
    }
    /**
     * With no created customer and no user error, the failure is a plain Exception that carries no
     * message.
     */
    override fun createCustomer(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        success: (Storefront.Customer) -> (Unit),
        failure: (Exception) -> (Unit)
    ) {

        val createCustomerMutationInput = Storefront.CustomerCreateInput(email, password)
            .setFirstName(firstName)
            .setLastName(lastName)

        ShopifyHelper.mutationObservableCall(
            UserQueries.createCustomerQuery(createCustomerMutationInput),
            { data ->
                data.customerCreate?.customer?.let {
                    // The customer holds only the fields selected by fragmentToCreateCustomer in
                    // UserQueries.
                    success(it)
                } ?: failure(
                    data.customerCreate?.customerUserErrors
                        ?.getFirstUserError()
                        ?.let {
                            UserException(it)
                        } ?: Exception()
                )
            },
            { error ->
                failure(UserException(error.localizedMessage))
            }
        )
    }

    override fun fetchCustomer(
        token: String,
        success: (Storefront.Customer) -> (Unit),
        failure: (GraphError) -> (Unit)
    ) {
        // A response with a null customer and no transport error is reported as
        // GraphError.Unknown. Callers therefore cannot tell it apart from other unknown errors.
        ShopifyHelper.observableCall(
            UserQueries.queryForCustomer(token),
            { data ->
                data.customer?.let {
                    success(it)
                } ?: failure(GraphError.Unknown())
            },
            { error ->
                failure(error)
            }
        )
    }

    override fun fetchOrders(
        customerAccessToken: String,
        success: (List<Storefront.Order>?) -> (Unit),
        failure: (GraphError) -> (Unit)
    ) {
        // Missing customer, orders or edges make success receive null rather than calling failure.
        // An empty list means no orders were returned within the query's 250-order limit.
        ShopifyHelper.observableCall(
            UserQueries.customerOrdersQuery(customerAccessToken),
            { data ->
                success(data.customer?.orders?.edges?.map { it.node })
            },
            { error ->
                failure(error)
            }
        )
    }

    override fun resetPassword(
        email: String,
        success: () -> (Unit),
        failure: (String) -> (Unit)
    ) {
        ShopifyHelper.mutationObservableCall(
            UserQueries.resetPasswordQuery(email),
            { data ->
                if (data.customerRecover?.customerUserErrors?.isEmpty().orFalse()) {
                    success()
                } else {
                    // When no user error message is present, failure receives an empty string.
                    failure(data.customerRecover?.customerUserErrors?.firstOrNull()?.message ?: "")
                }
            },
            { error ->
                failure(error.localizedMessage)
            }
        )
    }
}
