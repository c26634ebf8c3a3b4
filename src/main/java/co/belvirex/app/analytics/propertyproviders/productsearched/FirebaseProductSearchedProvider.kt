/*
 * Holds a search query and writes it into a Bundle as search_term; as a data class, two providers
 * with equal queries compare equal.
 */
package co.belvirex.app.analytics.propertyproviders.productsearched

import android.os.Bundle
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

data class FirebaseProductSearchedProvider(
    private val searchQuery: String
) : FirebasePropertyProvider {
    override fun buildBundle(): Bundle =
        Bundle().apply {
            putString("search_term", searchQuery)
        }
}
