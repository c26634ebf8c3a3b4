/*
 * Builds Storefront GraphQL mutation and query documents for sign-up, sign-in, customer profile,
 * order history and password recovery. Each document selects only the fields that UserDataSource
 * reads back. Each mutation asks for the code, field and message of its customerUserErrors, so the
 * data source can turn the first error into a failure. Nothing is sent from here; the built
 * objects are handed to ShopifyHelper by UserDataSource.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.utils.extensions.fragmentForCustomer
import co.belvirex.app.utils.extensions.fragmentToCreateCustomer
import com.shopify.buy3.Storefront

object UserQueries {

    /**
     * The fields of the new customer come from fragmentToCreateCustomer. Any customer field
     * outside that fragment is not fetched in the result.
     */
    fun createCustomerQuery(input: Storefront.CustomerCreateInput): Storefront.MutationQuery =
        Storefront.mutation { mutation ->
            mutation.customerCreate(input) { payload ->
                payload
                    .customer { customer ->
                        customer.fragmentToCreateCustomer()
                    }
                    .customerUserErrors { error ->
                        error
                            .code()
                            .field()
                            .message()
                    }
            }
        }

    /**
     * Only accessToken and expiresAt are requested. UserDataSource needs both to be non-null
     * before it reports a successful sign-in.
     */
    fun authenticateUserQuery(input: Storefront.CustomerAccessTokenCreateInput): Storefront.MutationQuery =
        Storefront.mutation { mutation ->
            mutation.customerAccessTokenCreate(input) { payload ->
                payload
                    .customerAccessToken { token ->
                        token
                            .accessToken()
                            .expiresAt()
                    }
                    .customerUserErrors { error ->
                        error
                            .code()
                            .field()
                            .message()
                    }
            }
        }

    /**
     * The token argument is a customer access token; the customer comes with id, names, email,
     * phone and addresses.
     */
    fun queryForCustomer(token: String): Storefront.QueryRootQuery =
        Storefront.query { rootQuery ->
            rootQuery.customer(token) { customer ->
                customer.fragmentForCustomer()
            }
        }

    /**
     * Requests the first 250 orders, and only orderNumber and processedAt per order; any other
     * order field read later will not have been fetched.
     */
    fun customerOrdersQuery(customerAccessToken: String): Storefront.QueryRootQuery =
        Storefront.query { rootQuery ->
            rootQuery.customer(customerAccessToken) { customer ->
                customer.orders({ it.first(250) }) { connection ->
                    connection.edges { edge ->
                        edge.node { order ->
                            order
                                .orderNumber()
                                .processedAt()
                        }
                    }
                }
            }
        }

    /**
     * The customerRecover payload selects only user errors, because UserDataSource decides success
     * solely on whether that list is empty.
     */
    fun resetPasswordQuery(email: String): Storefront.MutationQuery =
        Storefront.mutation { mutation ->
            mutation.customerRecover(email) { payload ->
                payload.customerUserErrors { error ->
                    error
                        .code()
                        .field()
                        .message()
                }
            }
        }
}
