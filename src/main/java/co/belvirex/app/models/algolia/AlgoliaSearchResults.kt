/*
 * Gson model for a page of search results, holding the hit list and paging counters read from the
 * response JSON.
 */
package co.belvirex.app.models.algolia

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AlgoliaSearchResults {
    @SerializedName("hits")
    @Expose
    var hits: List<AlgoliaProductHit>? = null

    /**
     * Filled from the JSON key "nbHits"; null when the key is absent.
     */
    @SerializedName("nbHits")
    @Expose
    var numberOfHits: Int? = null

    @SerializedName("page")
    @Expose
    var page: Int? = null

    @SerializedName("nbPages")
    @Expose
    var pages: Int? = null
}
