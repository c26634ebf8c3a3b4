/*
 * Holds one in-memory shopping cart, saves it to preferences and publishes its items, item count
 * and formatted subtotal through LiveData. Each change ends by assigning products, whose setter
 * saves the items, recomputes count and subtotal, may push the cart to the remote consistent-cart
 * source and posts the list reversed. Counts are changed in place on CartItem objects, so
 * reassigning the same list is how those changes get saved and published.
 */
package co.belvirex.app.utils.repositories.cart

import android.util.Log
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.consistentcart.ConsistentCartDataSource
import co.belvirex.app.utils.dataSources.promobanners.PromoBannerRepository
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.shopify.getVariantsObjects
import co.belvirex.app.utils.helpers.CurrencyHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.repositories.user.UserRepository
import java.math.BigDecimal

object CartRepository : CartRepositoryInterface {

    override val itemsCountLiveData: MutableLiveData<Int> = MutableLiveData()

    override val subtotalAsCurrencyLiveData: MutableLiveData<String> = MutableLiveData()

    override var products: List<CartItem> = listOf()
        set(value) {
            field = value
            updateCart(value)
            // With items present and promo banners enabled, the post waits for the promo banner
            // callback. An empty cart or disabled banners posts at once. Observers see the most
            // recently added item first.
            if (products.isNotEmpty() && PromoBannerRepository.promoBannerIsEnabled) PromoBannerRepository.onCartProductsChange { productsLiveData.postValue(products.reversed()) } else productsLiveData.postValue(products.reversed())
        }
    override val productsLiveData: MutableLiveData<List<CartItem>> = MutableLiveData()

    override var itemsCount: Int = 0
        set(value) {
            field = value
            itemsCountLiveData.postValue(value)
        }


    override val subtotalAsCurrency: String?
        get() = CurrencyHelper.getAsCurrency(subtotal)

    override var subtotal: BigDecimal = BigDecimal.ZERO
        set(value) {
            field = value
            subtotalAsCurrencyLiveData.postValue(subtotalAsCurrency)
        }

    /**
     * Cleared only during a single products assignment in updateCartItems, so a cart just fetched
     * from the remote source is not pushed straight back.
     */
    private var shouldPushCart = true

    override fun initCart() {
        fetchCart()

        // With no stored items, or a null result from the product lookup, the cart is cleared
        // instead.
        PreferencesHelper.getCartItems()?.let { itemReps ->

            val productIds = itemReps.map { it.productId }
            ShopifyProductsDataSource.findProductsById(
                productIds,
                success = { products ->
                    val loadedItems: MutableList<CartItem> = mutableListOf()
                    itemReps.forEach { itemRep ->
                        val product = products.find { it.id.toString() == itemRep.productId }
                        val variant =
                            product?.getVariantsObjects()?.find { it.id.toString() == itemRep.variantId }
                        // Items whose product or variant is no longer returned are dropped from
                        // the restored cart.
                        product.safeLet(variant) { safeProduct, safeVariant ->
                            itemRep.asCartItem(safeProduct, safeVariant)
                        }?.let { loadedItems.add(it) }
                    }
                    this.products = loadedItems
                },
                failure = { error ->
                    Log.e("RetrieveStoredCart", error.localizedMessage, error)
                }
            ) ?: clear()
        } ?: clear()

    }

    override fun fetchCart() { if (ConsistentCartDataSource.isEnabled) { UserRepository.getUserEmail()?.let { ConsistentCartDataSource.fetchConsistentCart(it, { items -> updateCartItems(items, false) }) } } }

    override fun pushCart() { if (ConsistentCartDataSource.isEnabled) { UserRepository.getUserEmail()?.let { ConsistentCartDataSource.pushCart(it, products) } } }

    override fun addProduct(product: CartItem) {
        // Matching uses CartItem equality. A match has its count raised in place instead of
        // getting a second entry.
        val existingItem = products.firstOrNull { it == product }
        if (existingItem == null) {
            products = products + product
        } else {
            existingItem.count++
        }
        // Reassigning the same list reruns the setter, so an in-place count change is saved,
        // pushed and posted.
        products = products
        AnalyticsHelper.logAddedToCart(product.product, product.variant)
    }

    override fun addItemCount(product: CartItem) {
        product.count++
        products = products
        AnalyticsHelper.logAddedToCart(product.product, product.variant)
    }

    override fun decreaseItemCount(product: CartItem) {
        // An item that falls to 0 is removed, so decreasing a count of 1 leaves the item out of
        // the new list.
        product.count--
        products = products.filter { it.count >= 1 }
        AnalyticsHelper.logProductRemoved(product.product)
    }


    override fun updateOutOfStockQuantities(products: List<CartItem>) {
        // The working copy keeps the stored order.
        val cartProducts = this.products
        // Only counts of items already in the cart change, and entries not found are ignored.
        products.forEach { product ->
            cartProducts.find { it == product }?.count = product.count
        }
        this.products = cartProducts
    }

    override fun updateCartItems(products: List<CartItem>, shouldPushCart: Boolean) {
        this.shouldPushCart = shouldPushCart
        this.products = products
        this.shouldPushCart = true
    }

    override fun replaceCartItem(cartItem: CartItem, newCartItem: CartItem) {
        val updatedProducts = products.toMutableList()
        val currentProductIndex = updatedProducts.indexOfFirst { it == cartItem }

        // An item that is not in the cart leaves it unchanged.
        if (currentProductIndex != -1) {
            updatedProducts[currentProductIndex] = newCartItem
            this.products = updatedProducts
        }
    }

    override fun clear() { products = listOf() }

    private fun updateCart(products: List<CartItem>) {
        PreferencesHelper.setCartItems(products.map { it.getAsRep() })
        // Two items with counts 2 and 3 give an itemsCount of 5, and subtotal adds each item's own
        // subtotal.
        itemsCount = products.sumOf { it.count }
        subtotal = products.map { it.getSubtotal() }.sumOf { it }
        if (shouldPushCart) pushCart()
    }
}
