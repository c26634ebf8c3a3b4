/*
 * Declares three Retrofit POST calls with no body, for the customer, for charges with
 * subscriptions, and for addresses. The customer call parses into RechargeAuthResponse, and the
 * other two return a raw Gson JsonObject for the caller to read.
 */
package co.belvirex.app.utils.services

import co.belvirex.app.models.recharge.RechargeAuthResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.POST

interface RechargeService {
    @POST("functions/integrations_recharge_getCustomer")
    fun fetchCustomer(): Call<RechargeAuthResponse>

    @POST("functions/integrations_recharge_getChargesAndSubscriptionsByUser")
    fun fetchSubscriptions(): Call<JsonObject>

    @POST("functions/integrations_recharge_getAddressesByUser")
    fun fetchAddresses(): Call<JsonObject>
}
