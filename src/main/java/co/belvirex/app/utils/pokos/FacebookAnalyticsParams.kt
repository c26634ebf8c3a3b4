/*
 * Holds optional analytics values as strings and doubles, each defaulting to null so callers set
 * only the ones they need.
 */
package co.belvirex.app.utils.pokos

data class FacebookAnalyticsParams(
    val productIds: String? = null,
    val productTitles: String? = null,
    val numItems: String? = null,
    val content: String? = null,
    val productId: String? = null,
    val totalCartValue: Double? = null,
    val productPrice: Double? = null,
    val price: Double? = null,
)
