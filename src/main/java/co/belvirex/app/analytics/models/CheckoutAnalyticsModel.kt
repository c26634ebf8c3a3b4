/*
 * Value holder in which only productCount is non-null; paymentDue is an exact BigDecimal.
 */
package co.belvirex.app.analytics.models

import java.math.BigDecimal

data class CheckoutAnalyticsModel (
    val id: String?,
    val currencyCode: String?,
    val paymentDue: BigDecimal?,
    val productCount: Int,
)
