/*
 * Builds the default Algolia product query: hitsPerPage results per page, click analytics turned
 * on, and only items with stock above zero.
 */
package co.belvirex.app.utils.dataSources.search

import com.algolia.search.saas.Query

object AlgoliaDataSource : AlgoliaDataSourceBase() {
    override fun getPageSize(): Int = hitsPerPage

    override fun buildQuery(searchTerm: String, nextPage: Boolean): Query {
        return Query(searchTerm).also { query ->
            query.hitsPerPage = hitsPerPage

            query.set("clickAnalytics", true)

            query.filters = "inventory_quantity>0"

            if (nextPage && latestPageResults != null) {
                query.page = (latestPageResults?.page ?: 0) + 1
            } else {
                // A new search drops the stored results, so later paging restarts from the query's
                // default page.
                latestPageResults = null
            }
        }
    }
}
