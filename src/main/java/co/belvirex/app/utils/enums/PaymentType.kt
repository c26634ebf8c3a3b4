/*
 * Lists payment methods with their label, menu icon and logo resources. It maps backend names to
 * these methods and tells whether a method uses the native checkout.
 */
package co.belvirex.app.utils.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.belvirex.app.R

/**
 * Icon and logo default to 0, meaning no resource, for methods that have none.
 */
enum class PaymentType(@StringRes val labelResource: Int, @DrawableRes val menuIconResource: Int = 0, @DrawableRes val logoResource: Int = 0) {
    CREDIT_CARD(R.string.credit_card, R.drawable.ic_credit_card),
    WEB_CHECKOUT(R.string.checkout),
    AMAZON_PAY(R.string.amazon_pay, R.drawable.ic_amazon_pay, R.drawable.ic_amazonpay_logo),
    PAY_PAL(R.string.paypal, R.drawable.ic_pay_pal, R.drawable.ic_paypal_logo),
    QUAD_PAY(R.string.quad_pay, R.drawable.ic_quadpay, R.drawable.ic_quadpay_logo),
    RECHARGE(R.string.recharge);

    fun isNativeCheckout(): Boolean {
        // Because this when has no else branch, adding a constant breaks compilation until it is
        // handled here.
        return when(this) {
            CREDIT_CARD -> true
            WEB_CHECKOUT, AMAZON_PAY, PAY_PAL, QUAD_PAY, RECHARGE -> false
        }
    }

    companion object {
        /**
         * Null and unrecognised names fall back to CREDIT_CARD, and WEB_CHECKOUT is never
         * returned.
         */
        fun getPaymentType(name: String?): PaymentType {
            return when (name) {
                "quad-pay" -> QUAD_PAY
                "recharge" -> RECHARGE
                "amazon-pay" -> AMAZON_PAY
                "paypal-express" -> PAY_PAL
                else -> CREDIT_CARD
            }
        }
    }
}
