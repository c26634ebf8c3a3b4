package co.belvirex.app.utils.dataSources.consistentcart

import co.belvirex.app.models.cart.CartItem

interface ConsistentCartDataSourceInterface {

    /**
     * True only when the consistent cart integration exists and is enabled.
     */
    val isEnabled: Boolean

    /**
     * Push the local shopping cart to Consistent Cart.
     */
    fun pushCart(email: String, cartItems: List<CartItem>, success: (() -> Unit)? = null, failure: ((Throwable) -> Unit)? = null)

    /**
     * Fetch the Consistent Cart for the given email.
     */
    fun fetchConsistentCart(email: String, success: (cartItems: List<CartItem>) -> Unit, failure: ((Throwable) -> Unit)? = null)
}
