/*
 * Gson model reading only the "__type" field of a launch screen object.
 */
package co.belvirex.app.models.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LaunchScreen {
    @SerializedName("__type")
    @Expose
    var type: String? = null
}
