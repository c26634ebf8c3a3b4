/*
 * Gson model of a charge record: each field is bound to a snake_case JSON key, and every field
 * except lineItems starts null, so a key missing from the payload leaves its property null. The
 * @Expose marks matter only when the Gson instance is built to skip unexposed fields.
 */
package co.belvirex.app.models.recharge

import co.belvirex.app.utils.enums.recharge.ChargeStatus
import co.belvirex.app.utils.enums.recharge.ChargeType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Charge {

    // - Instance Properties

    @Expose
    @SerializedName("address_id")
    var addressId: Int? = null

    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null

    @Expose
    @SerializedName("customer_hash")
    var customerHash: String? = null

    @Expose
    @SerializedName("customer_id")
    var customerId: Int? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("first_name")
    var firstName: String? = null

    @Expose
    @SerializedName("has_uncommited_changes")
    var hasUncommittedChanges: Boolean? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("last_name")
    var lastName: String? = null

    /**
     * Defaults to an empty list when line_items is absent from the JSON.
     */
    @Expose
    @SerializedName("line_items")
    var lineItems: List<ChargeLineItem> = listOf()

    @Expose
    @SerializedName("note")
    var note: String? = null

    @Expose
    @SerializedName("processor_name")
    var processorName: String? = null

    @Expose
    @SerializedName("scheduled_at")
    var scheduledAt: String? = null

    @Expose
    @SerializedName("shipments_count")
    var shipmentsCount: Int? = null

    @Expose
    @SerializedName("shopify_order_id")
    var shopifyOrderID: String? = null

    /**
     * status and type go through Gson's enum adapter, so a JSON name that matches no constant
     * leaves the property null.
     */
    @Expose
    @SerializedName("status")
    var status: ChargeStatus? = null

    /**
     * subtotal_price, total_discounts, total_line_items_price and total_price stay strings as
     * received, so callers must parse them before doing arithmetic.
     */
    @Expose
    @SerializedName("subtotal_price")
    var subtotal: String? = null

    @Expose
    @SerializedName("tags")
    var tags: String? = null

    @Expose
    @SerializedName("tax_lines")
    var taxLines: Int? = null

    @Expose
    @SerializedName("total_discounts")
    var totalDiscounts: String? = null

    @Expose
    @SerializedName("total_line_items_price")
    var totalLineItemsPrice: String? = null

    @Expose
    @SerializedName("total_price")
    var totalPrice: String? = null

    /**
     * Unlike the price fields, total_tax and tax_lines are read as integers.
     */
    @Expose
    @SerializedName("total_tax")
    var totalTax: Int? = null

    @Expose
    @SerializedName("transaction_id")
    var transactionID: String? = null

    @Expose
    @SerializedName("type")
    var type: ChargeType? = null

    @Expose
    @SerializedName("updated_at")
    var updatedAt: String? = null
}
