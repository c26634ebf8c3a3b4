/*
 * Mutable holder for banner display settings, with colors as Int rather than PromoBannerColor's
 * strings; each field defaults to null.
 */
package co.belvirex.app.models.promobanner

import co.belvirex.app.utils.enums.PromoBannerDiscountType
import co.belvirex.app.utils.enums.PromoType

data class PromoBannerConfig(
    var text: String? = null,
    var textColor: Int? = null,
    var backgroundColor: Int? = null,
    var promoType: PromoType? = null,
    var discountType: PromoBannerDiscountType? = null,
    var discountAmount: Double? = null,
)
