/*
 * Declares the recharge repository contract. It has a synchronous cache check for products,
 * callback-based lookups by id for subscriptions and addresses, and fetch methods that report
 * results through optional success and failure lambdas.
 */
package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.ChargesAndSubscriptions
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.models.recharge.Subscription

import com.shopify.buy3.Storefront

interface RechargeRepositoryInterface {

    fun isEnabled(): Boolean

    fun init()

    fun checkRechargeable(product: Storefront.Product): RechargeProduct?

    fun getSubscription(id: Int, success: (Subscription) -> Unit, failure: ((Throwable) -> Unit)?)

    /**
     * Here success is required, unlike in the fetch methods, whose callbacks are nullable.
     */
    fun getAddress(addressId: Int, success: (CheckoutAddress) -> Unit, failure: ((Throwable) -> Unit)?)

    fun fetchChargesAndSubscriptions(success: ((ChargesAndSubscriptions) -> Unit)?, failure: ((Throwable) -> Unit)?)

    fun fetchAddresses(success: ((List<CheckoutAddress>) -> Unit)?, failure: ((Throwable) -> Unit)?)
}
