/*
 * Wraps one Shopify product variant in the cart with its quantity, free-form attributes and
 * optional Recharge data, and derives prices from them. The unit price comes from the variant. A
 * discounted unit price comes from the Recharge discount percentage for subscriptions, or else
 * from the _discounted_price attribute when isPromoBanner holds.
 */
package co.belvirex.app.models.cart

import co.belvirex.app.analytics.models.CartItemAnalyticsModel
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.shopify.safePrice
import co.belvirex.app.utils.helpers.RawIdHelper.rawId
import com.shopify.buy3.Storefront
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

class CartItem(val product: Storefront.Product,
               val variant: Storefront.ProductVariant,
               var count: Int = 1,
               var customAttributes: HashMap<String, String>? = HashMap(),
               var rechargeProduct: RechargeProduct? = null) : Serializable {

    fun getPrice(): BigDecimal = variant.safePrice

    fun isSubscription(): Boolean = rechargeProduct?.selectedPurchaseType == PurchaseType.SUBSCRIPTION

    /**
     * True only when the attribute map holds at least two entries; a null, empty or single-entry
     * map gives false.
     */
    fun isPromoBanner(): Boolean = customAttributes.isNullOrEmpty().not() && (customAttributes?.size ?: 0) >= 2

    /**
     * Unlike the override below, these overloads compare raw ids and ignore the purchase type.
     */
    fun equals(product: Storefront.Product,
               variant: Storefront.ProductVariant): Boolean =
            equals(product, variant.rawId())

    fun equals(product: Storefront.Product,
               variantId: String?): Boolean =
            product.rawId() == this.product.rawId() && variantId == variant.rawId()

    /**
     * Quantity and attributes are left out, so the same variant bought once and on subscription
     * counts as two items. hashCode is built from the same three values.
     */
    override fun equals(other: Any?): Boolean =
            (other as? CartItem)?.let { cartItem ->
                this.product.id == cartItem.product.id &&
                        this.variant.id == cartItem.variant.id &&
                        this.rechargeProduct?.selectedPurchaseType == cartItem.rechargeProduct?.selectedPurchaseType
            } ?: false

    override fun hashCode(): Int =
            listOf(product.id, variant.id, rechargeProduct?.selectedPurchaseType).hashCode()

    /**
     * Subscription is checked before promo banner. The Double recharge price goes through toString
     * so that BigDecimal keeps its short decimal form: 18.0 stays 18.0 rather than becoming a long
     * binary fraction.
     */
    fun getDiscountedPrice(): BigDecimal? =
            when {
                isSubscription() -> getRechargePrice()?.let { BigDecimal(it.toString()) }
                isPromoBanner() -> promoBannerPrice
                else -> null
            }

    fun getDiscountMessage(): String? = if (isPromoBanner()) promoBannerDiscountMessage else null

    /**
     * No discount is applied: a unit price of 12.50 with count 3 gives 37.50.
     */
    fun getSubtotal(): BigDecimal {
        return getPrice().times(BigDecimal.valueOf(count.toLong()))
    }

    fun getAsRep(): CartItemRep =
        CartItemRep(product.id.toString(), variant.id.toString(), count, customAttributes, rechargeProduct)

    /**
     * A null attribute map yields an empty list.
     */
    fun getAttributesInput(): List<Storefront.AttributeInput> {
        return customAttributes?.map {
            Storefront.AttributeInput(it.key, it.value)
        } ?: listOf()
    }

    /**
     * getValue throws when the key is absent and BigDecimal throws on bad text; runCatching turns
     * both into null. The total is divided per unit at the dividend's scale: 30.00 over count 4
     * gives 7.50, but 30 over 4 rounds half-even to 8. A count of zero or less gives null.
     */
    private val promoBannerPrice: BigDecimal?
        get() = runCatching {
            customAttributes?.getValue("_discounted_price")?.let(::BigDecimal)
        }.getOrNull()?.let { discountedPrice ->
            val quantity = BigDecimal.valueOf(count.toLong())
            discountedPrice.takeIf {
                quantity > BigDecimal.ZERO
            }?.divide(quantity, RoundingMode.HALF_EVEN)
        }

    /**
     * Returns the second ;-separated part only when there are at least three parts, so a;b;c gives
     * b. A missing key becomes an empty string, which splits into one part and gives null.
     */
    private val promoBannerDiscountMessage: String?
        get() {
            val discountText = runCatching {
                customAttributes?.getValue("_discounts")
            }.getOrNull().orEmpty()
            val splittedText = discountText.split(";")

            return if (splittedText.size >= 3) splittedText.getOrNull(1) else null
        }

    fun getRechargePrice(): Double? {
        // A null discount counts as zero, so the full price is returned. A price of 25 with
        // discount 20 gives 25 × 0.8 = 20.0.
        val percent = rechargeProduct?.discountAmount?.toDouble().orZero().div(100)
        return getPrice().toDouble() * (1 - percent)
    }

    /**
     * Uses raw ids and the undiscounted unit price, not the subtotal.
     */
    fun toCartItemAnalyticsModel(): CartItemAnalyticsModel {
        return CartItemAnalyticsModel(
            id = product.rawId(),
            handle = product.handle,
            price = getPrice()
        )
    }
}
