/*
 * Holds one review's title, author, text and score; the buyer flag and email are optional and
 * default to false and null.
 */
package co.belvirex.app.models

import java.io.Serializable

data class Review(
    val title: String,
    val user: String,
    val content: String,
    val score: Float,
    val verifiedBuyer: Boolean = false,
    val email: String? = null
) : Serializable
