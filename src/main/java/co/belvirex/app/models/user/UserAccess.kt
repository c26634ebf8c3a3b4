/*
 * Gson-mapped Boolean access flags for an account, each left null when its JSON key is absent.
 */
package co.belvirex.app.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAccess {
    @Expose
    @SerializedName("advancedEditor")
    var advancedEditor: Boolean? = null

    @Expose
    @SerializedName("extended")
    var extended: Boolean? = null
}
