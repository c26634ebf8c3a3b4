/*
 * Defines Recharge data access. Products come back through a success callback only. The
 * token-based fetches take optional success and failure callbacks and return a CancellableRequest
 * that lets the caller cancel the request.
 */
package co.belvirex.app.utils.dataSources.recharge

import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.ChargesAndSubscriptions
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

interface RechargeDataSourceInterface {

    fun fetchRechargeProducts(success: (List<RechargeProduct>) -> Unit)

    fun fetchCustomer(authToken: String, success: ((String) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableRequest

    fun fetchChargesAndSubscriptions(authToken: String, success: ((ChargesAndSubscriptions) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableRequest

    fun fetchAddresses(authToken: String, success: ((List<CheckoutAddress>) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableRequest
}
