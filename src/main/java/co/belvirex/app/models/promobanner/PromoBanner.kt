/*
 * Gson-mapped model of one promo banner: display flags, colors, discount, include and exclude
 * collection filters, message and type. Each field is nullable and stays null when its key is
 * absent, except promoType.
 */
package co.belvirex.app.models.promobanner

import co.belvirex.app.utils.enums.PromoType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBanner {
    @SerializedName("best_discount")
    @Expose
    var bestDiscount: Boolean? = null

    @SerializedName("calculate_price")
    @Expose
    var calculatePrice: Boolean? = null

    @SerializedName("colors")
    @Expose
    var colors: PromoBannerColor? = null

    @SerializedName("discount")
    @Expose
    var discount: PromoBannerDiscount? = null

    @SerializedName("display_messaging")
    @Expose
    var displayMessaging: Boolean? = null

    @SerializedName("exclude")
    @Expose
    var exclude: PromoBannerExclude? = null

    @SerializedName("include")
    @Expose
    var include: PromoBannerInclude? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("regular_priced_only")
    @Expose
    var regularPricedOnly: Boolean? = null

    @SerializedName("stack")
    @Expose
    var stack: Boolean? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * Unlike the other fields this one is non-null and starts as PromoType.NONE, so a banner with
     * no promoType key still reports NONE.
     */
    @SerializedName("promoType")
    @Expose
    var promoType: PromoType = PromoType.NONE
}
