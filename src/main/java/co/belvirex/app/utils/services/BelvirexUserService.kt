/*
 * Declares a Retrofit endpoint that posts the customer's identity, access tokens, expiration and
 * shop prefix as form fields, and returns a call that parses into a RechargeAuthResponse.
 */
package co.belvirex.app.utils.services

import co.belvirex.app.models.recharge.RechargeAuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BelvirexUserService {
    /**
     * FormUrlEncoded is required for the Field parameters, and each parameter is sent as one form
     * pair under its quoted key.
     */
    @FormUrlEncoded
    @POST("functions/auth_identifyUser")
    fun identifyUser(@Field("appId") appId: String,
                     @Field("customerId") customerId: String,
                     @Field("customerAccessToken") customerAccessToken: String,
                     @Field("expiration") expiration: String,
                     @Field("shopifyAccessToken") shopifyAccessToken: String,
                     @Field("shopifyPrefix") shopifyPrefix: String): Call<RechargeAuthResponse>
}
