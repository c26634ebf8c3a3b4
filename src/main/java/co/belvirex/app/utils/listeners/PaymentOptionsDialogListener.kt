/*
 * Delivers the payment option a user picked in the payment options dialog as a PaymentType.
 */
package co.belvirex.app.utils.listeners

import co.belvirex.app.utils.enums.PaymentType

interface PaymentOptionsDialogListener {
    fun onItemClicked(paymentType: PaymentType)
}
