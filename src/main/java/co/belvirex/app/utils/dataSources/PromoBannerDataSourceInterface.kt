/*
 * Declares the four steps of the promo banner flow: building a cart payload, requesting promo
 * results, reading cart line items from the reply, and rebuilding CartItem objects from those
 * items and their fetched variants.
 */
package co.belvirex.app.utils.dataSources

import co.belvirex.app.models.DeserializedCartItemRepresentation
import co.belvirex.app.models.cart.CartItem
import com.shopify.buy3.Storefront

interface PromoBannerDataSourceInterface {
    /**
     * The outcome is reported through the optional callbacks, not through a return value.
     */
    fun updateCartWithPromoBanners(
        params: Map<String, Any>,
        success: ((HashMap<String, Any>) -> Unit)?,
        failure: ((Exception) -> Unit)?
    )

    fun formatCartDiscountJson(
        products: List<CartItem>,
        finalSubtotal: Double,
        itemsCount: Int,
    ): Map<String, Any>

    fun deserializeCartItemsFromPromoBannerJSON(jsonMap: HashMap<String, Any>): List<DeserializedCartItemRepresentation>

    fun cartItemsFromDeserializedItems(
        deserializedCartItems: List<DeserializedCartItemRepresentation>,
        variants: List<Storefront.ProductVariant>
    ): List<CartItem>
}
