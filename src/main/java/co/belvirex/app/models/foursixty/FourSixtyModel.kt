/*
 * One JSON result: its product links and its main image URL.
 */
package co.belvirex.app.models.foursixty

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FourSixtyModel {

    @SerializedName("links")
    @Expose
    val links: List<FourSixtyLink> = listOf()

    @SerializedName("main_image_url")
    @Expose
    val mainImageUrl: String? = null
}
