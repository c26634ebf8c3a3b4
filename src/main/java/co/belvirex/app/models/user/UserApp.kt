/*
 * Gson-mapped reference to an app record, where the Kotlin property type reads the JSON key
 * __type.
 */
package co.belvirex.app.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserApp {
    @Expose
    @SerializedName("className")
    var className: String? = null

    @Expose
    @SerializedName("__type")
    var type: String? = null
}
