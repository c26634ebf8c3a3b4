/*
 * Gson model for a search response, mapping its "items" array to a list of hits.
 */
package co.belvirex.app.models.searchanise

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchaniseSearchResponse(
    @SerializedName("items")
    @Expose
    val items: List<SearchaniseSearchHit>
)
