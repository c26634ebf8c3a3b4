/*
 * Retrofit interface for a wish list: one call fetches it by customer id and ctk, and the others
 * add or remove a variant by posting a request body. All three return WishListResponse, and each
 * path ends in a slash relative to the base URL.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.WishListRemoveRequestBody
import co.belvirex.app.models.WishListRequestBody
import co.belvirex.app.models.WishListResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface WishListService {
    /**
     * Declared as a POST but with no body; customer_id and ctk travel in the query string.
     */
    @POST("get/")
    fun getWishList(
        @Query("customer_id") customerId: String,
        @Query("ctk") ctk: String
    ): Call<WishListResponse>

    @POST("add/")
    fun addVariant(
        @Body requestBody: WishListRequestBody
    ): Call<WishListResponse>

    @POST("remove/")
    fun removeVariant(
        @Body requestBody: WishListRemoveRequestBody
    ): Call<WishListResponse>
}
