/*
 * Gson model holding one nullable key string read from its JSON settings.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InnerSettings {

    @SerializedName("yotpo_key")
    @Expose
    var yotpoKey: String? = null

}
