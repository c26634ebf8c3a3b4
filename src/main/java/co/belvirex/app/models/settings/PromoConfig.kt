package co.belvirex.app.models.settings

import co.belvirex.app.models.promobanner.PromoBanner
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoConfig {

    @SerializedName("promos")
    @Expose
    val promoBanners: List<PromoBanner> = listOf()

    // Unparsed promo banner data, not handled by Gson
    var promoBannersRaw: ArrayList<HashMap<String, Any>>? = null

}
