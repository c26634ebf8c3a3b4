/*
 * Retrofit interface for syncing a cart: getCart reads it by email in the query, and pushCart
 * posts a ConsistentCartRequest body. Both return an unexecuted Call that yields ConsistentCart.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.consistentcart.ConsistentCart
import co.belvirex.app.models.consistentcart.ConsistentCartRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ConsistentCartService {

    @GET("get_cart")
    fun getCart(
        @Query("email") email: String
    ): Call<ConsistentCart>

    @POST("set_cart")
    fun pushCart(
        @Body request: ConsistentCartRequest
    ): Call<ConsistentCart>

}
