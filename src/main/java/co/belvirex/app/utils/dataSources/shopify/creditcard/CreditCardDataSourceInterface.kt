/*
 * Declares the contract for vaulting a card: callbacks deliver a token or an exception, and the
 * returned request allows cancellation.
 */
package co.belvirex.app.utils.dataSources.shopify.creditcard

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.pokos.CreditCard

interface CreditCardDataSourceInterface {
    fun vaultCreditCard(creditCard: CreditCard, success: ((vaultToken: String) -> Unit)?, failure: ((Exception) -> Unit)?) : CancellableRequest
}
