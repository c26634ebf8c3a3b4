/*
 * Exposes an optional Shopify CreditCardVaultCall as a CancellableRequest; a null call ignores
 * cancel.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import com.shopify.buy3.CreditCardVaultCall

class CancellableCreditCardCallAdapter (private val call: CreditCardVaultCall?) : CancellableRequest {
    override fun cancel() {
        call?.cancel()
    }
}
