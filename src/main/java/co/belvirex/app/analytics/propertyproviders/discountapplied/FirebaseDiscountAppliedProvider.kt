/*
 * Holds a discount code for a discount-applied event and writes it into a Bundle under promo_code.
 */
package co.belvirex.app.analytics.propertyproviders.discountapplied

import android.os.Bundle
import co.belvirex.app.analytics.propertyproviders.FirebasePropertyProvider

data class FirebaseDiscountAppliedProvider(
    val code: String
) : FirebasePropertyProvider {
    override fun buildBundle(): Bundle =
        Bundle().apply {
            putString("promo_code", code)
        }
}
