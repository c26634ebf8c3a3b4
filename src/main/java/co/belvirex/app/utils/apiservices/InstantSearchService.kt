package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.instantSearch.InstantSearchResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface InstantSearchService {

    /**
     * The fixed query with_product_attributes=1 is sent on every call, together with the four
     * parameters below.
     */
    @GET("full_text_search?with_product_attributes=1")
    fun searchProducts(
        @Query("q") searchTerm: String,
        @Query("store_id") storeId: String,
        @Query("UUID") uuid: String,
        @Query("page") page: Int
    ): Call<InstantSearchResult>
}
