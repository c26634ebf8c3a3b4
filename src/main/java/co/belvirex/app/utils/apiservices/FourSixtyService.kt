/*
 * Retrofit interface for paged timeline fetches: shop is placed into the path, while page and
 * page_size go in the query string, yielding FourSixtyResponse.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.foursixty.FourSixtyResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FourSixtyService {

    @GET("{shop}/timeline")
    fun fetchFourSixtyModels(
        @Path("shop") shop: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Call<FourSixtyResponse>

}
