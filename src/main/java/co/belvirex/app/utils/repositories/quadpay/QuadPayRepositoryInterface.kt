/*
 * Contract for the QuadPay eligibility checks and the installment message, implemented by
 * QuadPayRepository.
 */
package co.belvirex.app.utils.repositories.quadpay

import co.belvirex.app.models.quadpay.QuadPayMessage
import java.math.BigDecimal

interface QuadPayRepositoryInterface {
    fun getQuadPayMessage(price: BigDecimal): QuadPayMessage
    fun isQuadPayEligible(price: BigDecimal): Boolean
    fun isEnabled(): Boolean
}
