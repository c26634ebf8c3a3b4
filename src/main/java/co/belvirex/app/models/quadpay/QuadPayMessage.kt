/*
 * Pairs a string resource ID with an installment count and optional price.
 */
package co.belvirex.app.models.quadpay

import androidx.annotation.StringRes

data class QuadPayMessage(
    @StringRes val messageRes: Int,
    val installments: Int,
    val price: String?
)
