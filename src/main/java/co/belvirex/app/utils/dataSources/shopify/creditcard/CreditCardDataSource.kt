/*
 * Vaults the app's card details with Shopify and reports the resulting token or error through
 * optional callbacks. The card is first converted to Shopify's type, and if that throws, no
 * network call is made. Otherwise a vault task is enqueued and wrapped in a cancellable adapter so
 * the caller can abort it.
 */
package co.belvirex.app.utils.dataSources.shopify.creditcard

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCreditCardCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException

import com.shopify.buy3.CardClient
import com.shopify.buy3.CardVaultResult
import com.shopify.buy3.CreditCard as ShopifyCreditCard

object CreditCardDataSource : CreditCardDataSourceInterface {

    private const val VAULT_SERVER_URL = "https://elb.deposit.shopifycs.com/sessions"

    override fun vaultCreditCard(creditCard: CreditCard, success: ((vaultToken: String) -> Unit)?, failure: ((Exception) -> Unit)?): CancellableRequest {
        val shopifyCreditCard: ShopifyCreditCard

        // Card details that cannot be turned into a Shopify card are reported through the failure callback
        try {
            // Missing first or last names become empty strings, and the expiry month and year are
            // passed as text.
            shopifyCreditCard = ShopifyCreditCard(
                creditCard.cardNumber,
                creditCard.firstName ?: "",
                creditCard.lastName ?: "",
                creditCard.expiryMonth.toString(),
                creditCard.expiryYear.toString(),
                creditCard.cvv
            )
        } catch (e: Exception) {
            failure?.invoke(UserException(e.message))

            // No task was started, so the adapter wraps null.
            return CancellableCreditCardCallAdapter(null)
        }

        val task = CardClient().vault(shopifyCreditCard, VAULT_SERVER_URL)
        task.enqueue {
            if (it is CardVaultResult.Success) {
                success?.invoke(it.token)
            } else if (it is CardVaultResult.Failure) {
                failure?.invoke(it.exception)
            }
        }

        // Returns at once, and the callbacks fire later when the enqueued task completes.
        return CancellableCreditCardCallAdapter(task)
    }
}
