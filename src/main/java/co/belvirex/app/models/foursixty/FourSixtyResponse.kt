/*
 * The top-level FourSixty reply: a count plus the list of FourSixtyModel results.
 */
package co.belvirex.app.models.foursixty

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FourSixtyResponse {

    @SerializedName("count")
    @Expose
    val count: Int? = null

    @SerializedName("results")
    @Expose
    val results: List<FourSixtyModel> = listOf()
}
