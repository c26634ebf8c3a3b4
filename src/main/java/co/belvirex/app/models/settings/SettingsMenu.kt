/*
 * Gson-mapped menu entry with four keyed fields; titleRes has no Gson annotations, unlike the
 * others.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SettingsMenu {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("destination")
    var destination: String? = null

    var titleRes: Int? = null
}
