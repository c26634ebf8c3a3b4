/*
 * Retrofit interface with two POSTs: a multipart call sending api_key, sig, format and json as
 * separate parts, and a JSON subscription built from SubscribeToBisSailthruRequest. Both return a
 * nullable raw ResponseBody.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.sailthru.SubscribeToBisSailthruRequest
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface SailthruService {

    /**
     * Multipart POST to user; Retrofit leaves out any part whose RequestBody is null, so only the
     * parts given are sent.
     */
    @Multipart
    @POST("user")
    fun logCollectionViewed(
        @Part("api_key") apiKeyRequestBody: RequestBody?,
        @Part("sig") sigRequestBody: RequestBody?,
        @Part("format") formatRequestBody: RequestBody?,
        @Part("json") jsonRequestBody: RequestBody?
    ): Call<ResponseBody?>


    @POST("prod/subscribe")
    fun subscribeToBIS(@Body requestBody: SubscribeToBisSailthruRequest): Call<ResponseBody?>

}
