/*
 * Pairs a user id with collection details, which Gson nests as an object under the vars key.
 */
package co.belvirex.app.models.sailthru

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CollectionViewUserData(
    @SerializedName("id")
    @Expose
    val id: String,

    @SerializedName("vars")
    @Expose
    val vars: CollectionViewUserVars
)
