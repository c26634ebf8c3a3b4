/*
 * Checkout variant read from JSON, where the "token" key fills the inherited id and one optional
 * applied discount becomes the discount list.
 */
package co.belvirex.app.models.checkout

import com.google.gson.annotations.SerializedName

class RechargeCheckout : Checkout() {

    /**
     * The JSON "token" value becomes the id; it stays an empty string when absent.
     */
    @SerializedName("token")
    override var id = ""

    @SerializedName("discount_code")
    val discountCode: String? = null

    @SerializedName("applied_discount")
    val rechargeAppliedDiscount: Discount.DiscountCodeApplication? = null

    override val webUrl: String?
        get() {
            return "https://checkout.rechargeapps.com/r/pay/$id?checkout_temp_token=YOUR_CHECKOUT_TEMP_TOKEN"
        }

    /**
     * Always true, whatever else the checkout holds.
     */
    override val ready: Boolean
        get() {
            return true
        }

    override val appliedDiscounts: List<Discount>
        get() {
            // Each read changes the stored discount object, copying discountCode into it and
            // marking it applicable, then returns a one-item list; with no applied discount the
            // list is empty.
            return rechargeAppliedDiscount?.let {
                it.code = discountCode
                it.applicable = true
                listOf(it)
            } ?: emptyList()
        }
}
