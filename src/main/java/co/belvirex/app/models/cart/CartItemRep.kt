/*
 * Holds one cart entry as product and variant IDs, a count, custom attributes and an optional
 * recharge product, in a Serializable form with Gson keys; asCartItem rebuilds a CartItem from it
 * using a Storefront product and variant.
 */
package co.belvirex.app.models.cart

import co.belvirex.app.models.recharge.RechargeProduct

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.shopify.buy3.Storefront

import java.io.Serializable
import java.util.HashMap

class CartItemRep(
    @Expose @SerializedName("product_id") val productId: String,
    @Expose @SerializedName("variant_id") val variantId: String,
    @Expose @SerializedName("count") var count: Int,
    @Expose @SerializedName("customAttributes") var customAttributes: HashMap<String, String>? = hashMapOf(),
    @Expose @SerializedName("rechargeProduct") var rechargeProduct: RechargeProduct? = null
) : Serializable {

    /**
     * Copies count, attributes and recharge product unchanged, and does not check the given
     * product and variant against productId or variantId.
     */
    fun asCartItem(product: Storefront.Product, variant: Storefront.ProductVariant): CartItem =
        CartItem(product, variant, count, customAttributes, rechargeProduct)

}
