package co.belvirex.app.models.checkout

import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.helpers.RawIdHelper

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/** An object representing the basic information of a Shopify Checkout. */
open class Checkout(
    /** The checkout's unique ID. */
    open var id: String = "",

    /** The gift cards that have been applied to the checkout. */
    var appliedGiftCards: List<GiftCard> = emptyList(),

    /** The shipping rates for the list of shipping methods that are available for a Checkout. */
    var shippingRates: List<ShippingRate> = emptyList(),

    /** The three-letter currency code of the presentment currency. */
    var currencyCode: String? = null,

    /** The customer's email address. */
    @SerializedName("email")
    var email: String? = null,

    //a list of line items belonging to this checkout
    @SerializedName("line_items")
    var lineItems: List<LineItem> = emptyList(),

    /** A note from the buyer. */
    @SerializedName("note")
    var note: String? = null,

    /**
     * The ID of the associated order. `null` if the checkout has not been completed.
     */
    var orderId: String? = null,

    var paymentDue: BigDecimal? = null,

    var paymentDueV2: Money? = null,

    /** Whether or not the checkout is ready and can be completed. */
    open val ready: Boolean? = null,

    /**
     * States whether or not the fulfillment requires shipping.
     */
    var requiresShipping: Boolean? = null,

    /** The delivery address of the buyer that is interacting with the checkout. */
    @SerializedName("shipping_address")
    var shippingAddress: CheckoutAddress? = null,

    open val appliedDiscounts: List<Discount> = emptyList(),

    var shippingLine: ShippingRate? = null,

    /** Price of the checkout before shipping and taxes. */
    @SerializedName("subtotal_price")
    var subtotalPrice: BigDecimal? = null,

    /** The subtotal of all items in the checkout. Taxes and shipping are not included. */
    var subtotalPriceV2: Money? = null,

    /** Whether tax is exempt. */
    var taxExempt: Boolean? = null,

    /** When the taxes are included in the subtotal line item price for each item. */
    @SerializedName("taxes_included")
    var taxesIncluded: Boolean? = null,

    @SerializedName("total_price")
    var totalPrice: BigDecimal? = null,

    var totalPriceV2: Money? = null,

    /** The sum of all the taxes applied to the line items and shipping lines in the checkout. */
    @SerializedName("total_tax")
    var totalTax: BigDecimal? = null,

    var totalTaxV2: Money? = null,

    /** The url pointing to the checkout accessible from the web. */
    open val webUrl: String? = null
) {

    fun getShippingCheckoutAddress(): CheckoutAddress {
        // Without a shipping address, a new address carrying the checkout's email is built on each
        // call and is not stored in shippingAddress.
        return shippingAddress ?: CheckoutAddress().apply { email = this@Checkout.email }
    }

    fun getItemsCount(): Int {
        // Sums quantities rather than counting line items; a null quantity counts as zero. For
        // example, quantities 2, null and 3 give 5, and no line items give 0.
        return lineItems.sumOf { it.quantity.orZero() }
    }

    fun getProducts() = lineItems

    fun getTotalGiftCardValue(): BigDecimal {
        var total = BigDecimal.ZERO

        for (giftCard in appliedGiftCards) {
            // A card with no amountUsedV2 or amount adds zero. For example, cards using 10.00 and
            // 5.50 total 15.50.
            val value = giftCard.amountUsedV2?.amount?.let { BigDecimal(it) } ?: BigDecimal.ZERO
            total = total.add(value)
        }
        return total
    }

    fun getTotalDiscountsValue(): BigDecimal {
        var total = BigDecimal.ZERO

        for (discount in appliedDiscounts) {
            // A null discount value counts as zero; with no discounts the result is
            // BigDecimal.ZERO.
            total = total.add(discount.value.orZero())
        }
        return total
    }

    /**
     * Items with a null variantId, or whose converted ID is null, are dropped, so indices need not
     * match lineItems.
     */
    fun getLineItemVariants() =
        lineItems.map { it.variantId?.let { variantId -> RawIdHelper.toVariantId(variantId) } }.mapNotNull { it }

    /**
     * productCount is the summed quantity from getItemsCount, not the number of line items.
     */
    fun toCheckoutAnalyticsModel() = CheckoutAnalyticsModel(
        id = id,
        currencyCode = currencyCode,
        paymentDue = paymentDue,
        productCount = getItemsCount()
    )
}
