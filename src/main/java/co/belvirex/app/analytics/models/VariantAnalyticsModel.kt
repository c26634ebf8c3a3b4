/*
 * Three nullable fields whose equals, hashCode and copy come from the data class.
 */
package co.belvirex.app.analytics.models

import java.math.BigDecimal

data class VariantAnalyticsModel(
    val rawId: String?,
    val name: String?,
    val price: BigDecimal?
)
