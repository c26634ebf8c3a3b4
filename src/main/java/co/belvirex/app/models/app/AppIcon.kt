/*
 * Gson model reading only the "__type" field of an icon object.
 */
package co.belvirex.app.models.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppIcon {
    @SerializedName("__type")
    @Expose
    var type: String? = null
}
