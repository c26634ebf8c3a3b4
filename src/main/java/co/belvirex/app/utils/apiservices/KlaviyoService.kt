/*
 * Retrofit interface with two calls: a form-encoded back-in-stock subscription sending fields a,
 * email, variant and platform, and a GET to track that carries all of its content in one data
 * query value. Both return the raw ResponseBody unparsed.
 */
package co.belvirex.app.utils.apiservices

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface KlaviyoService {

    @FormUrlEncoded
    @POST("v1/catalog/subscribe")
    fun subscribeToBIS(
        @Field("a") key: String,
        @Field("email") email: String,
        @Field("variant") variantId: String,
        @Field("platform") platform: String
    ): Call<ResponseBody>


    // Endpoint to be used for general event lifecycle tracking
    @GET("track")
    fun logEvent(
        @Query("data") data: String
    ): Call<ResponseBody>
}
