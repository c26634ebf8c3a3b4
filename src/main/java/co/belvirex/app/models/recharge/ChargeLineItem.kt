/*
 * Gson model of one line item within a charge, bound to snake_case keys; absent keys leave their
 * properties null.
 */
package co.belvirex.app.models.recharge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The plural images key maps to a single RechargeImage object, not to a list.
 */
class ChargeLineItem {

    // - Instance Properties

    @Expose
    @SerializedName("images")
    var image: RechargeImage? = null

    /**
     * The price stays a string as received.
     */
    @Expose
    @SerializedName("price")
    var price: String? = null

    @Expose
    @SerializedName("quantity")
    var quantity: Int? = null

    @Expose
    @SerializedName("shopify_product_id")
    var shopifyProductId: String? = null

    @Expose
    @SerializedName("shopify_variant_id")
    var shopifyVariantId: String? = null

    @Expose
    @SerializedName("subscription_id")
    var subscriptionId: Int? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("variant_title")
    var variantTitle: String? = null
}
