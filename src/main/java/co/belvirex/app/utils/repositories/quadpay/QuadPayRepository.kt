/*
 * Decides whether a price can be split into four QuadPay installments and builds the message to
 * show for it. A price is eligible only when it is at least 35 and QuadPay is among the configured
 * payment methods. The message then carries either the per-installment amount or the minimum
 * price.
 */
package co.belvirex.app.utils.repositories.quadpay

import co.belvirex.app.R
import co.belvirex.app.models.quadpay.QuadPayMessage
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.isNotNull
import java.math.BigDecimal
import java.math.RoundingMode

object QuadPayRepository : QuadPayRepositoryInterface {

    private const val installments = 4
    private const val minPrice = 35

    /**
     * Returns false when the configuration, its settings or its payment methods are null, because
     * find then yields null.
     */
    override fun isEnabled(): Boolean =
        BelvirexConfiguration.app?.settings?.paymentMethods?.map { it.getPaymentType() }
            ?.find { it == PaymentType.QUAD_PAY }
            .isNotNull()

    override fun getQuadPayMessage(price: BigDecimal): QuadPayMessage =
        if (isQuadPayEligible(price)) {
            QuadPayMessage(R.string.quad_pay_eligible_message, installments, getQuadPrice(price).getAsCurrency())
        } else {
            QuadPayMessage(R.string.quad_pay_ineligible_message, installments, minPrice.toString())
        }

    /**
     * A price of exactly 35 qualifies, and the price check runs before the configuration is read.
     */
    override fun isQuadPayEligible(price: BigDecimal): Boolean =
        price >= BigDecimal(minPrice) && isEnabled()

    /**
     * The result is in cents. 35.30 / 4 = 8.825, which rounds half-even to 8.82.
     * A price of 35 gives 8.75.
     */
    private fun getQuadPrice(price: BigDecimal): BigDecimal {
        return price.divide(BigDecimal(installments), 2, RoundingMode.HALF_EVEN)
    }
}
