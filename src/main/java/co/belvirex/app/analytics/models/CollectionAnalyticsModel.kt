/*
 * Pairs a nullable id and title; data class equality compares both fields.
 */
package co.belvirex.app.analytics.models

data class CollectionAnalyticsModel(
    val id: String?,
    val title: String?
)
