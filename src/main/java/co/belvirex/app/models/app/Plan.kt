/*
 * Gson model for a billing plan record whose JSON keys use snake_case. Every field is nullable and
 * starts as null, so a missing key leaves null. Dates and the price stay raw strings with no
 * parsing. @Expose matters only when the Gson instance excludes fields without it.
 */
package co.belvirex.app.models.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Plan {
    @SerializedName("activated_on")
    @Expose
    var activatedOn: String? = null

    @SerializedName("api_client_id")
    @Expose
    var apiClientId: Int? = null

    @SerializedName("billing_on")
    @Expose
    var billingOn: String? = null

    /**
     * Typed Any, so Gson keeps whatever JSON value arrives here, such as a string, a number or
     * null, without conversion.
     */
    @SerializedName("cancelled_on")
    @Expose
    var cancelledOn: Any? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("decorated_return_url")
    @Expose
    var decoratedReturnUrl: String? = null

    /**
     * Gson matches key names case-sensitively, so only a JSON key spelled "Id" fills this field.
     */
    @SerializedName("Id")
    @Expose
    var id: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("return_url")
    @Expose
    var returnUrl: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("test")
    @Expose
    var test: Boolean? = null

    @SerializedName("trial_days")
    @Expose
    var trialDays: Int? = null

    @SerializedName("trial_ends_on")
    @Expose
    var trialEndsOn: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
}
