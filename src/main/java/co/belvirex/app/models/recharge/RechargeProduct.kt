/*
 * Builds a product model by hand from an untyped map rather than through Gson binding. It reads
 * the top-level id, discount and image keys, then the nested subscription_defaults map. Enum
 * fields are converted by passing the raw string to Gson, and the two selection fields are left
 * for callers to set.
 */
package co.belvirex.app.models.recharge

import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.enums.recharge.RechargeDiscountType
import co.belvirex.app.utils.enums.recharge.RechargeOrderIntervalUnit
import co.belvirex.app.utils.enums.recharge.RechargePurchaseOption

import com.google.gson.Gson

class RechargeProduct {

    // - Instance Properties

    var discountAmount: Int? = null
    var discountType: RechargeDiscountType? = null
    var id: Long? = null
    var image: RechargeImage? = null
    var intervalFrequencyOptions : List<Int> = emptyList()
    var orderIntervalUnit: RechargeOrderIntervalUnit? = null
    var purchaseOption: RechargePurchaseOption? = null
    var selectedIntervalFrequency: Int? = null
    var selectedPurchaseType: PurchaseType? = null


    // - Companion object

    companion object {

        // - Constants

        private const val DISCOUNT_AMOUNT = "discount_amount"
        private const val DISCOUNT_TYPE = "discount_type"
        private const val IMAGES = "images"
        private const val ORDER_INTERVAL_FREQUENCY_OPTIONS = "order_interval_frequency_options"
        private const val ORDER_INTERVAL_UNIT = "order_interval_unit"
        private const val ORIGINAL = "original"
        private const val SHOPIFY_PRODUCT_ID = "shopify_product_id"
        private const val STOREFRONT_PURCHASE_OPTIONS = "storefront_purchase_options"
        private const val SUBSCRIPTION_DEFAULTS = "subscription_defaults"


        // Builds a product from a raw, untyped map; values of unexpected types are left null
        fun deserialize(rawProduct: HashMap<String, Any?>): RechargeProduct {
            val rechargeProductObject = RechargeProduct()

            // The cast needs a boxed Long, so an Int or Double under this key yields null.
            rechargeProductObject.id = rawProduct[SHOPIFY_PRODUCT_ID] as? Long
            rechargeProductObject.discountAmount = rawProduct[DISCOUNT_AMOUNT] as? Int
            // The raw string goes through Gson's enum adapter, so a name that matches no constant
            // gives null.
            rechargeProductObject.discountType = (rawProduct[DISCOUNT_TYPE] as? String)?.let { Gson().fromJson(it, RechargeDiscountType::class.java) }
            val imagesMap = rawProduct[IMAGES] as? HashMap<String, Any?>
            // This is a hard cast, so an original value that is not a string throws
            // ClassCastException. The image is always assigned, so image is non-null even when the
            // URL is null.
            val originalUrl = imagesMap?.get(ORIGINAL) as String?
            rechargeProductObject.image = RechargeImage(originalUrl)

            (rawProduct[SUBSCRIPTION_DEFAULTS] as? HashMap<String, Any?>)?.let { subscriptionDefaults ->
                rechargeProductObject.orderIntervalUnit = (subscriptionDefaults[ORDER_INTERVAL_UNIT] as? String)?.let { Gson().fromJson(it, RechargeOrderIntervalUnit::class.java) }
                // These assignments run only when subscription_defaults is a map; otherwise the
                // unit and option stay null and the options list stays empty.
                rechargeProductObject.purchaseOption = (subscriptionDefaults[STOREFRONT_PURCHASE_OPTIONS] as? String)?.let { Gson().fromJson(it, RechargePurchaseOption::class.java) }
                // The cast checks only for ArrayList, so each element is cast to String inside
                // map; for example ["15", "30"] becomes [15, 30], while a non-numeric string
                // throws NumberFormatException.
                rechargeProductObject.intervalFrequencyOptions = (subscriptionDefaults[ORDER_INTERVAL_FREQUENCY_OPTIONS] as? ArrayList<String>)?.toList()?.map { option -> option.toInt() }.orEmpty()
            }

            return rechargeProductObject
        }
    }
}
