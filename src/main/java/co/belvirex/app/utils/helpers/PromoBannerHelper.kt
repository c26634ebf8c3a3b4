/*
 * Works out the price shown on a promo banner for a product from an optional banner config.
 * getPromoBannerPrice checks the global enable flag and the config's discount type, then hands off
 * to one of two private calculators. Both calculators return null for the buy-X promo types. A
 * null result means no banner price, which also happens when the config is missing, the flag is
 * off, or the discount type is null or any other value.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PromoBannerDiscountType
import co.belvirex.app.utils.enums.PromoType
import co.belvirex.app.utils.extensions.orElse

object PromoBannerHelper {
    private const val DEFAULT_DISCOUNT_AMOUNT = 1.0

    fun getPromoBannerPrice(productPrice: Double, promoBannerConfig: PromoBannerConfig?): Double?{
        if(promoBannerConfig == null) return null

        if(BelvirexConfiguration.isPromoBannerEnabled){
            promoBannerConfig.discountType?.let { discountType ->
                return when(discountType){
                    PromoBannerDiscountType.PERCENTAGE_DISCOUNT -> getPercentageDiscount(productPrice, promoBannerConfig)
                    PromoBannerDiscountType.PRICE_DISCOUNT -> getPriceDiscount(productPrice, promoBannerConfig)
                    else -> null
                }
            }
        }

        return null
    }

    private fun getPercentageDiscount(productPrice: Double, promoBannerConfig: PromoBannerConfig): Double?{

        // A null promo type skips this check, so the discount is still applied.
        promoBannerConfig.promoType?.let { promoType ->
            when (promoType) {
                PromoType.B2GA,
                PromoType.BXGY,
                PromoType.BUY_X_GET_ALL -> return null
                else -> {}
            }
        }

        // The discount amount is used as a multiplier on the price, not subtracted from it. For
        // example, an amount of 0.8 on a price of 20.0 gives 16.0.
        return productPrice * (promoBannerConfig.discountAmount.orElse(DEFAULT_DISCOUNT_AMOUNT))
    }

    private fun getPriceDiscount(productPrice: Double, promoBannerConfig: PromoBannerConfig): Double?{

        promoBannerConfig.promoType?.let { promoType ->
            when (promoType) {
                PromoType.B2GA,
                PromoType.BXGY,
                PromoType.BUY_X_GET_ALL -> return null
                else -> {}
            }
        }

        // The configured amount itself becomes the banner price. The product price is only the
        // fallback when no amount is set.
        return promoBannerConfig.discountAmount ?: productPrice
    }
}
