/*
 * Holds review totals; being Serializable requires each Review to be serializable.
 */
package co.belvirex.app.models

import java.io.Serializable

data class ProductReview(
    val total: Int,
    val averageRating: Float,
    val reviews: List<Review>
) : Serializable
