/*
 * Gson model pairing a name with its SettingsBlock list, defaulting to empty values.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MultiBlock (
    @SerializedName("name")
    @Expose
    var name: String = "",
    @SerializedName("blocks")
    @Expose
    var blocks: List<SettingsBlock> = listOf()
)
