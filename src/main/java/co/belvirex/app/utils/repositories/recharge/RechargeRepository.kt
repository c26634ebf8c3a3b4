/*
 * Keeps in-memory caches of rechargeable products, subscriptions and addresses, and answers
 * lookups from them, calling RechargeDataSource when a cache misses. Every remote call first goes
 * through checkAuthToken, which reads the token held on BelvirexUserRepository and reports
 * missingTokenException when that token is null or blank. Fetching subscriptions runs two requests
 * in order. First fetchCustomer stores the string it returns as the new auth token, and only then
 * are charges and subscriptions requested with it. Each successful fetch replaces its whole cache,
 * and subscription images come from whatever products are cached at that moment.
 */
package co.belvirex.app.utils.repositories.recharge

import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.ChargesAndSubscriptions
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.recharge.RechargeDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.repositories.tapcartuser.BelvirexUserRepository

import com.shopify.buy3.Storefront

object RechargeRepository: RechargeRepositoryInterface {

    /**
     * One instance is created once and passed to every failure callback for a missing token, so
     * its stack trace points at object initialisation rather than at the failing call.
     */
    private val missingTokenException = Exception("Missing auth token")

    private var products = emptyList<RechargeProduct>()

    private var subscriptions = emptyList<Subscription>()

    private var addresses = emptyList<CheckoutAddress>()

    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Products are fetched only when isEnabled returns true; otherwise the product cache stays
     * empty and checkRechargeable returns null for every product.
     */
    override fun init() {
        if (isEnabled()) {
            fetchRechargeableProducts()
        }
    }

    /**
     * Check recharge repository to match for product in cache.
     * @return recharge specific product, or null if the product is not rechargeable
     */
    override fun checkRechargeable(product: Storefront.Product): RechargeProduct? {
        // The raw id must be numeric, since toLong throws NumberFormatException otherwise.
        val productId = RawIdHelper.rawId(product).toLong()
        return products.firstOrNull { it.id == productId }
    }

    override fun getSubscription(id: Int, success: (Subscription) -> Unit, failure: ((Throwable) -> Unit)?) {
        val subscription = subscriptions.firstOrNull { it.id == id }
        if (subscription != null) {
            success(subscription)
        } else {
            // On a miss, the whole list is refetched and searched again; a null failure callback
            // means an absent id produces no callback at all.
            fetchChargesAndSubscriptions({ chargesAndSubscriptions ->
                val freshSubscription = chargesAndSubscriptions.subscriptions.firstOrNull { it.id == id }
                if (freshSubscription != null) {
                    success(freshSubscription)
                } else {
                    failure?.invoke(Exception("Subscription not found"))
                }
            }, failure)
        }
    }

    override fun getAddress(addressId: Int, success: (CheckoutAddress) -> Unit, failure: ((Throwable) -> Unit)?) {
        val address = addresses.firstOrNull { it.id == addressId }
        if (address != null) {
            success(address)
        } else {
            fetchAddresses({ fetchedAddresses ->
                val freshAddress = fetchedAddresses.firstOrNull { it.id == addressId }
                if (freshAddress != null) {
                    success(freshAddress)
                } else {
                    failure?.invoke(Exception("Subscription address not found"))
                }
            }, failure)
        }
    }

    override fun fetchChargesAndSubscriptions(success: ((ChargesAndSubscriptions) -> Unit)?, failure: ((Throwable) -> Unit)?) {
        fetchCustomer({
            // Runs after fetchCustomer has stored its result, so this reads the refreshed token.
            checkAuthToken(failure) { authToken ->
                RechargeDataSource.fetchChargesAndSubscriptions(authToken, { chargesAndSubscriptions ->
                    chargesAndSubscriptions.subscriptions.forEach { subscription ->
                        subscription.imageUrl = products.firstOrNull { it.id == subscription.shopifyProductId }?.image?.original
                    }
                    // Images are attached before the cache is replaced; a subscription whose
                    // product is not cached gets a null imageUrl.
                    subscriptions = chargesAndSubscriptions.subscriptions
                    success?.invoke(chargesAndSubscriptions)
                }, failure)
            }
        }, failure)
    }

    override fun fetchAddresses(success: ((List<CheckoutAddress>) -> Unit)?, failure: ((Throwable) -> Unit)?) {
        checkAuthToken(failure) { authToken ->
            RechargeDataSource.fetchAddresses(authToken, {
                addresses = it
                success?.invoke(it)
            }, failure)
        }
    }

    private fun fetchRechargeableProducts() {
        RechargeDataSource.fetchRechargeProducts {
            products = it
        }
    }

    private fun fetchCustomer(success: ((String) -> Unit)?, failure: ((Throwable) -> Unit)?) {
        checkAuthToken(failure) { authToken ->
            RechargeDataSource.fetchCustomer(authToken, {
                // Writes through to BelvirexUserRepository, so the new token is shared beyond this
                // object.
                this.authToken = it
                success?.invoke(it)
            }, failure)
        }
    }

    private var authToken: String?
        get() = BelvirexUserRepository.authToken
        set(value) { BelvirexUserRepository.authToken = value }

    private fun getIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.RECHARGE)
    }

    private fun checkAuthToken(failure: ((Throwable) -> Unit)?, call: (String) -> CancellableRequest) {
        // The CancellableRequest returned by call is dropped here, so callers of these methods get
        // no handle to cancel them.
        authToken?.takeIf { it.isNotBlank() }?.let { authToken ->
            call(authToken)
        } ?: run {
            failure?.invoke(missingTokenException)
        }
    }
}
