/*
 * A Gson model of a payment method's name and image, with the name mapped to a PaymentType.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.utils.enums.PaymentType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentMethod {
    @SerializedName("image")
    @Expose
    var imageUrl: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * The lookup runs again on every call; PaymentType.getPaymentType decides what a null or
     * unknown name maps to.
     */
    fun getPaymentType(): PaymentType {
        return PaymentType.getPaymentType(name)
    }
}
