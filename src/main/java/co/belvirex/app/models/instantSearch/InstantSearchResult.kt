/*
 * Wraps the instant search items. It defaults to empty when the key is absent.
 */
package co.belvirex.app.models.instantSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InstantSearchResult(
    @SerializedName("items")
    @Expose
    val items: List<InstantSearchProduct> = listOf()
)
