/*
 * Immutable holder of three nullable fields, compared by value, with an exact BigDecimal price.
 */
package co.belvirex.app.analytics.models

import java.math.BigDecimal

data class CartItemAnalyticsModel (
    val id: String?,
    val handle: String?,
    val price: BigDecimal?,
)
