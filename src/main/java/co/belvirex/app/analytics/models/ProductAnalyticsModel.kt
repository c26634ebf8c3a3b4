/*
 * Five nullable fields compared by value; the identifier is rawId and the price is a BigDecimal.
 */
package co.belvirex.app.analytics.models

import java.math.BigDecimal

data class ProductAnalyticsModel(
    val rawId: String?,
    val title: String?,
    val type: String?,
    val price: BigDecimal?,
    val handle: String?
)
