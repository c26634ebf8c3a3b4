/*
 * Gson model grouping a category title with the list of Filter entries it holds.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilterCategory(
    @SerializedName("title")
    @Expose
    var title: String,
    @SerializedName("filters")
    @Expose
    var filters: List<Filter>
)
