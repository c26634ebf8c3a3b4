/*
 * Builds Algolia queries limited to in-stock Urban Planet products in one language, and otherwise
 * pages like the default source.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import com.algolia.search.saas.Query

object AlgoliaUrbanPlanetDataSource : AlgoliaDataSourceBase() {
    override fun getPageSize(): Int = hitsPerPage

    override fun buildQuery(searchTerm: String, nextPage: Boolean): Query {
        return Query(searchTerm).also { query ->
            query.hitsPerPage = hitsPerPage

            query.set("clickAnalytics", true)

            val filters = StringBuilder()

            // The app check picks the language tag: when the current app matches the given id the
            // filter uses English, and every other app gets French.
            if (AppSwitchRepository.isCurrentApp("YOUR_APP_ID")) {
                filters.append("tags:\"brand Urban Planet\" AND tags:language_en AND inventory_quantity>0")
            } else {
                filters.append("tags:\"brand Urban Planet\" AND tags:language_fr AND inventory_quantity>0")
            }

            query.filters = filters.toString()

            // Paging moves one page past the last stored result only when nextPage is set and a
            // previous page exists.
            if (nextPage && latestPageResults != null) {
                query.page = (latestPageResults?.page ?: 0) + 1
            } else {
                latestPageResults = null
            }
        }
    }
}
