/*
 * Read-only view of the cart state and its LiveData, plus the operations that change, sync and
 * restore it.
 */
package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.LiveData
import co.belvirex.app.models.cart.CartItem
import java.math.BigDecimal

interface CartRepositoryInterface {

    val subtotal: BigDecimal
    val subtotalAsCurrency: String?
    val subtotalAsCurrencyLiveData: LiveData<String>
    val productsLiveData: LiveData<List<CartItem>>
    val products: List<CartItem>
    val itemsCount: Int
    val itemsCountLiveData: LiveData<Int>

    fun initCart()
    fun fetchCart()
    fun pushCart()
    fun addProduct(product: CartItem)
    fun decreaseItemCount(product: CartItem)
    fun addItemCount(product: CartItem)
    fun updateOutOfStockQuantities(products: List<CartItem>)
    /**
     * Pushing to the remote cart is on by default, and false is for applying a cart received from
     * it.
     */
    fun updateCartItems(products: List<CartItem>, shouldPushCart: Boolean = true)
    fun replaceCartItem(cartItem: CartItem, newCartItem: CartItem)
    fun clear()
}
