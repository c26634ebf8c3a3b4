/*
 * One item from an instant search, holding only its id.
 */
package co.belvirex.app.models.instantSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InstantSearchProduct(
    @SerializedName("id")
    @Expose
    var id: String
)
