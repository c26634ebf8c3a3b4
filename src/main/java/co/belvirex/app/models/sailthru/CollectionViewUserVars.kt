/*
 * Carries a collection's title and id as strings, written under the same camelCase keys as the
 * properties.
 */
package co.belvirex.app.models.sailthru

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CollectionViewUserVars(
    @SerializedName("collectionTitle")
    @Expose
    val collectionTitle: String,

    @SerializedName("collectionId")
    @Expose
    val collectionId: String
)
