/*
 * Holds an auth token whose expiry is stored as a string and parsed through asDatetime on each
 * call.
 */
package co.belvirex.app.models.user

import co.belvirex.app.utils.extensions.asDatetime

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

data class UserToken(
    @Expose @SerializedName("token")
    val token: String,

    @Expose @SerializedName("expiration_string")
    val expirationString: String
) {
    fun getExpiration(): Date {
        return expirationString.asDatetime
    }
}

/**
 * A null receiver counts as expired, and because the comparison is strict, an expiry equal to the
 * current moment still counts as valid.
 */
fun UserToken?.isExpired(): Boolean {
    return this == null || this.getExpiration() < Date()
}
