/*
 * Gson-mapped content block in which annotated fields are read from their JSON keys, while the
 * unannotated lists, countdown data and flags keep their defaults unless assigned in code. The
 * actionOption property turns the raw action string into an ActionEnum.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.models.foursixty.FourSixtyModel
import co.belvirex.app.utils.pokos.CountdownTimerData
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.shopify.buy3.Storefront

import java.util.Date

class SettingsBlock {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("hex")
    var hex: String? = null

    /**
     * Nullable, so a missing key leaves null rather than false, unlike hideTitles and imageFill,
     * which get false and true from the no-argument constructor.
     */
    @Expose
    @SerializedName("tall")
    var tall: Boolean? = null

    @Expose
    @SerializedName("collections")
    var collections: List<Long>? = null

    @Expose
    @SerializedName("placeholder")
    var placeholder: String? = null

    @Expose
    @SerializedName("action")
    var action: String? = null

    @Expose
    @SerializedName("itemCount")
    var itemCount: Int? = null

    @Expose
    @SerializedName("columns")
    var columns: Int? = null

    @Expose
    @SerializedName("multiplier")
    var multiplier: Float? = null

    @Expose
    @SerializedName("destination")
    var destination: String? = null

    @Expose
    @SerializedName("image_src")
    var imageSrc: String? = null

    @Expose
    @SerializedName("video_src")
    var videoSource: String? = null

    @Expose
    @SerializedName("hideTitles")
    var hideTitles: Boolean = false

    /**
     * The JSON key has a hyphen, so only this SerializedName value links it to the property.
     */
    @Expose
    @SerializedName("max-collections")
    var maxCollections: Int? = null

    @Expose
    @SerializedName("countdownDate")
    var countdownDate: Date? = null

    @Expose
    @SerializedName("overlays")
    var overlays: Boolean? = null

    @Expose
    @SerializedName("imageFill")
    var imageFill: Boolean = true

    @Expose
    @SerializedName("productIds")
    var productIds: List<String> = emptyList()

    /**
     * Without Expose, a Gson instance that requires that annotation skips this field and the ones
     * below it, leaving their defaults.
     */
    var collectionsObjects: List<Storefront.Collection> = emptyList()

    var countdownTimerData: CountdownTimerData? = null

    var fourSixtyModels: List<FourSixtyModel> = emptyList()

    var recentlyViewedProducts: List<ProductWithVariantId> = emptyList()

    var isVendorEnabled = false

    var showBarcodeScanner = false

    /**
     * Has no backing field, so Gson never sees it, and each read calls fromValue again on the
     * current action.
     */
    val actionOption: ActionEnum?
        get() = ActionEnum.fromValue(action)
}
