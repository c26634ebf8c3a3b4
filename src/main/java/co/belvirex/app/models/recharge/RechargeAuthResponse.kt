/*
 * Gson target for an auth reply; the token is read from the "result" key.
 */
package co.belvirex.app.models.recharge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RechargeAuthResponse {

    // - Instance Properties

    @Expose
    @SerializedName("result")
    var authToken: String?= null
}
