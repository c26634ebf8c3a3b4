/*
 * Gson-mapped account record in which each nullable property is bound to a JSON key by
 * @SerializedName, and access, app and authData hold nested model objects. A key missing from the
 * JSON leaves its property at null.
 */
package co.belvirex.app.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Object representing an account.
 */
class User {
    @Expose
    @SerializedName("access")
    var access: UserAccess? = null

    @Expose
    @SerializedName("app")
    var app: UserApp? = null

    @Expose
    @SerializedName("authData")
    var authData: UserAuthData? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("fullName")
    var fullName: String? = null

    @Expose
    @SerializedName("objectId")
    var objectId: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    @Expose
    @SerializedName("username")
    var username: String? = null

    /**
     * Timestamps stay raw strings, and nothing in this class parses them into dates.
     */
    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @Expose
    @SerializedName("temp")
    var temp: Boolean? = null
}
