/*
 * Gson model holding the "className" and "__type" fields of a members reference.
 */
package co.belvirex.app.models.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Members {
    @SerializedName("className")
    @Expose
    var className: String? = null

    @SerializedName("__type")
    @Expose
    var type: String? = null
}
