/*
 * Holds one subscription record as Gson reads it from or writes it to snake_case JSON, with each
 * @SerializedName giving the JSON key for its Kotlin property. Every mapped property is a nullable
 * var that starts as null, so a key missing from the payload leaves that field null and callers
 * must check each one before use. imageUrl is the one property left without these annotations.
 */
package co.belvirex.app.models.recharge

import co.belvirex.app.utils.enums.recharge.RechargeOrderIntervalUnit
import co.belvirex.app.utils.enums.recharge.SubscriptionStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Subscription {

    @SerializedName("address_id")
    @Expose
    var addressId: Int? = null

    @SerializedName("cancellation_reason")
    @Expose
    var cancellationReason: String? = null

    @SerializedName("cancellation_reason_comments")
    @Expose
    var cancellationReasonComments: String? = null

    /**
     * Timestamps such as this one, createdAt, updatedAt and nextChargeScheduledAt stay raw
     * strings, because no date parsing happens in this mapping.
     */
    @SerializedName("cancelled_at")
    @Expose
    var cancelledAt: String? = null

    @SerializedName("charge_interval_frequency")
    @Expose
    var chargeIntervalFrequency: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("customer_id")
    @Expose
    var customerId: Int? = null

    @SerializedName("expire_after_specific_number_of_charges")
    @Expose
    var expireAfterSpecificNumberOfCharges: Int? = null

    /**
     * hasQueuedCharges and maxRetriesReached are flags read as Int, unlike the Boolean isSkippable
     * and isSwappable.
     */
    @SerializedName("has_queued_charges")
    @Expose
    var hasQueuedCharges: Int? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("is_skippable")
    @Expose
    var isSkippable: Boolean? = null

    @SerializedName("is_swappable")
    @Expose
    var isSwappable: Boolean? = null

    @SerializedName("max_retries_reached")
    @Expose
    var maxRetriesReached: Int? = null

    @SerializedName("next_charge_scheduled_at")
    @Expose
    var nextChargeScheduledAt: String? = null

    @SerializedName("order_day_of_month")
    @Expose
    var orderDayOfMonth: Int? = null

    @SerializedName("order_day_of_week")
    @Expose
    var orderDayOfWeek: Int? = null

    @SerializedName("order_interval_frequency")
    @Expose
    var orderIntervalFrequency: Int? = null

    /**
     * Gson maps this field and status by enum constant name, or by a constant's own
     * SerializedName, and reads a value that matches no constant as null.
     */
    @SerializedName("order_interval_unit")
    @Expose
    var orderIntervalUnit: RechargeOrderIntervalUnit? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("product_title")
    @Expose
    var productTitle: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("recharge_product_id")
    @Expose
    var rechargeProductId: Int? = null

    @SerializedName("shopify_product_id")
    @Expose
    var shopifyProductId: Long? = null

    @SerializedName("shopify_variant_id")
    @Expose
    var shopifyVariantId: Int? = null

    @SerializedName("sku")
    @Expose
    var sku: String? = null

    @SerializedName("sku_override")
    @Expose
    var skuOverride: Boolean? = null

    @SerializedName("status")
    @Expose
    var status: SubscriptionStatus? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("variant_title")
    @Expose
    var variantTitle: String? = null

    var imageUrl: String? = null

}
