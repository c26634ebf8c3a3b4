/*
 * Retrofit GET to search, passing an API key, query text, and paging as startIndex and maxResults;
 * both paging values are typed as String, so numbers must be converted before the call.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.searchanise.SearchaniseSearchResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchaniseService {

    @GET("search")
    fun searchProducts(
        @Query("api_key") apiKey: String,
        @Query("q") searchQuery: String,
        @Query("startIndex") startIndex: String,
        @Query("maxResults") resultsPerPage: String
    ): Call<SearchaniseSearchResponse>
}
