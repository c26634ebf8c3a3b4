/*
 * Chooses which checkout route and payment types to offer from app configuration, login state and
 * CheckoutRepository. Apart from paymentType, every member is a getter or function that recomputes
 * on each call rather than caching. getPaymentOptions supplies the list that checkoutOptions maps
 * when native checkout has payment methods.
 */
package co.belvirex.app.utils.repositories.checkoutrouting

import co.belvirex.app.models.CheckoutOption
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.CheckoutNavigation
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.quadpay.QuadPayRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import java.math.BigDecimal

object CheckoutRoutingRepository {
    private val hasNativeCheckout: Boolean
        get() = BelvirexConfiguration.app?.nativeCheckout.orFalse()

    private val hasPaymentMethods: Boolean
        get() = !BelvirexConfiguration.app?.settings?.paymentMethods.isNullOrEmpty()


    /**
     * True only when configuration requires sign-in and no user is logged in; a missing app,
     * settings or theme options counts as false.
     */
    private val isSignInRequired: Boolean
        get() = BelvirexConfiguration.app?.settings?.themeOptions?.signInRequired.orFalse() &&
                !UserRepository.isUserLoggedIn()

    val shouldSignIn: Boolean
        get() = isSignInRequired && !UserRepository.isUserLoggedIn()

    private val checkoutOptionsForPayments: List<CheckoutOption>
        get() = getPaymentOptions().map { paymentType ->
            CheckoutOption(
                checkoutNavigation = if (paymentType.isNativeCheckout()) CheckoutNavigation.NATIVE else CheckoutNavigation.WEB,
                paymentType = paymentType
            )
        }

    /**
     * Branches are checked in order, so subscription products force a single WEB/RECHARGE option
     * even when native checkout and payment methods are configured.
     */
    val checkoutOptions: List<CheckoutOption>
        get() =
            if (CheckoutRepository.hasSubscriptionProducts) {
                listOf(CheckoutOption(CheckoutNavigation.WEB, PaymentType.RECHARGE))
            } else if (hasNativeCheckout && hasPaymentMethods) {
                checkoutOptionsForPayments
            } else if (hasNativeCheckout) {
                listOf(CheckoutOption(CheckoutNavigation.NATIVE, PaymentType.CREDIT_CARD))
            } else {
                listOf(CheckoutOption(CheckoutNavigation.WEB, PaymentType.WEB_CHECKOUT))
            }

    fun getPaymentOptions(): List<PaymentType> {
        val listOfOptions = BelvirexConfiguration.app?.settings?.paymentMethods
            ?.map { paymentMethod -> paymentMethod.getPaymentType() }
            ?.toMutableList()
            ?: mutableListOf()

        checkQuadPayIntegration(listOfOptions)

        // Credit card is inserted first only when it is missing; if it is configured, it keeps its
        // position. Example: [QUAD_PAY] with an ineligible subtotal becomes [CREDIT_CARD].
        if (listOfOptions.isEmpty() || !listOfOptions.contains(PaymentType.CREDIT_CARD)) {
            listOfOptions.add(0, PaymentType.CREDIT_CARD)
        }

        return listOfOptions
    }


    private fun checkQuadPayIntegration(paymentOptions: MutableList<PaymentType>?) {
        // Only the first QUAD_PAY entry is removed. Eligibility then decides whether QuadPay is
        // re-added at the end of the list. A null subtotal keeps it out.
        paymentOptions?.remove(PaymentType.QUAD_PAY)
        // toString gives BigDecimal the Double's short form, so 49.99 stays 49.99 and is not
        // expanded to its exact binary value.
        CheckoutRepository.finalSubtotal?.toString()?.let { finalSubtotal ->
            if (QuadPayRepository.isQuadPayEligible(BigDecimal(finalSubtotal))) {
                paymentOptions?.add(PaymentType.QUAD_PAY)
            }
        }
    }

    var paymentType: PaymentType? = null
}
