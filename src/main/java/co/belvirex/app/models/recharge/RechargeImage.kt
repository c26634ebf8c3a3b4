/*
 * Holds one image URL, bound to the JSON key "original"; it may be null.
 */
package co.belvirex.app.models.recharge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RechargeImage(

    // - Instance Properties

    @Expose
    @SerializedName("original")
    var original: String? = null
)
