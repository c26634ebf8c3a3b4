/*
 * Gson model for one search hit that keeps only the hit's "id" value.
 */
package co.belvirex.app.models.algolia

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AlgoliaProductHit {
    @SerializedName("id")
    @Expose
    var id: String? = null
}
