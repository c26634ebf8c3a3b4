/*
 * Keeps the shopping cart in sync with a remote cart service, keyed by email. pushCart turns the
 * cart items into a request and, on success, stores the returned number with PreferencesHelper.
 * fetchConsistentCart reads the remote cart through getCart and compares its number with that
 * stored sync number. Only when the remote number is higher does it store the new number, look the
 * variants up through ShopifyVariantsDataSource and return rebuilt CartItems.
 */
package co.belvirex.app.utils.dataSources.consistentcart

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.consistentcart.ConsistentCart
import co.belvirex.app.models.consistentcart.ConsistentCartItem
import co.belvirex.app.models.consistentcart.ConsistentCartRequest
import co.belvirex.app.utils.apiservices.ConsistentCartService
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService

import retrofit2.Call

object ConsistentCartDataSource : ConsistentCartDataSourceInterface {

    override val isEnabled: Boolean
        get() {
            return IntegrationsValues.getIntegration(IntegrationsValues.CONSISTENT_CART)?.enabled == true
        }

    override fun pushCart(email: String, cartItems: List<CartItem>, success: (() -> Unit)?, failure: ((Throwable) -> Unit)?) {
        // Entries are keyed by list position as strings, so three items become keys "0", "1" and
        // "2".
        val request = ConsistentCartRequest(
            email = email,
            cart = cartItems.mapIndexed { index, item ->
                index.toString() to ConsistentCartItem(
                    variantId = RawIdHelper.rawId(item.variant).toLong(),
                    quantity = item.count
                )
            }.toMap(HashMap<String, ConsistentCartItem>())
        )

        // If no client can be built, the call is skipped silently and neither callback runs.
        val client: ConsistentCartService? = RetrofitHelper.createClient(IntegrationsValues.CONSISTENT_CART.url)?.create(
            ConsistentCartService::class.java
        )
        client?.pushCart(request)?.runService(
            success = {
                PreferencesHelper.setSyncNumber(it.number)
                success?.invoke()
            },
            failure = failure
        )
    }

    override fun fetchConsistentCart(
        email: String,
        success: (cartItems: List<CartItem>) -> Unit,
        failure: ((throwable: Throwable) -> Unit)?
    ) {
        // The callback only fires when the remote number is strictly greater than the stored local
        // number (-1 when none is stored). With a missing remote number (-1) or a null items map,
        // neither callback runs.
        getCart(
            email = email,
            success = { cart ->
                val cartNumber = cart.number ?: -1
                val localCartNumber = PreferencesHelper.getSyncNumber()

                // Do nothing if local cart is newer.
                if (localCartNumber != null && localCartNumber < cartNumber) {
                    // The number is saved before the variant lookup, so a remote cart is taken at
                    // most once per number. For example, with local 3 and remote 5, 5 is stored
                    // and a repeat fetch returning 5 does nothing.
                    PreferencesHelper.setSyncNumber(cartNumber)

                    cart.items?.let {
                        // The position keys are discarded, and items without a variant id are left
                        // out of the lookup.
                        val items = it.values.toList()
                        // Each variant's count comes from the first item whose variant id string
                        // equals that variant's raw id, or 0 if none matches.
                        val variantIds = items.mapNotNull { item ->
                            item.variantId?.let { variantId -> RawIdHelper.toVariantId(variantId) }
                        }

                        // Fetch variants.
                        ShopifyVariantsDataSource.findVariantsById(variantIds, { variants ->
                            success.invoke(variants.map { variant ->
                                CartItem(
                                    product = variant.product,
                                    variant = variant,
                                    count = items.firstOrNull { item -> item.variantId?.toString() == RawIdHelper.rawId(variant) }?.quantity ?: 0
                                )
                            })
                        })
                    }
                }
            },
            failure = failure
        )
    }

    /**
     * Returns the started call so a caller could cancel it, or null when no client was built.
     */
    private fun getCart(
        email: String,
        success: (cart: ConsistentCart) -> Unit,
        failure: ((Throwable) -> Unit)? = null
    ): Call<ConsistentCart>? {
        val service: ConsistentCartService? = RetrofitHelper.createClient(IntegrationsValues.CONSISTENT_CART.url)?.create(ConsistentCartService::class.java)
        val call = service?.getCart(email)
        call?.runService(success = success, failure = failure)
        return call
    }
}
