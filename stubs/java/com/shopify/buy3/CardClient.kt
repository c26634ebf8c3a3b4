// Stand-in for the Shopify Storefront Android SDK (com.shopify.buy3): the card vault client. Cards are vaulted in
// memory by the shop behind it (StandInShop), which hands back a session token that payments are made with.
package com.shopify.buy3

import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class CreditCard(
    val number: String,
    val firstName: String,
    val lastName: String,
    val expireMonth: String,
    val expireYear: String,
    val verificationCode: String
) {
    init {
        require(number.isNotBlank()) { "Card number is required" }
        require(expireMonth.isNotBlank() && expireYear.isNotBlank()) { "Card expiry date is required" }
    }
}

sealed class CardVaultResult {
    class Success(val token: String) : CardVaultResult()
    class Failure(val exception: Exception) : CardVaultResult()
}

class CardClient {
    fun vault(creditCard: CreditCard, vaultServerUrl: String): CreditCardVaultCall = CreditCardVaultCall(creditCard, vaultServerUrl)
}

/**
 * serverUrl is kept but never contacted. StandInShop vaults the card in memory, where the Shopify
 * SDK posts it to that vault server.
 */
class CreditCardVaultCall internal constructor(private val card: CreditCard, private val serverUrl: String) {
    @Volatile var isCanceled = false
        private set
    @Volatile private var pending: Future<*>? = null

    fun cancel() {
        isCanceled = true
        pending?.cancel(false)
    }

    fun enqueue(callback: (CardVaultResult) -> Unit): CreditCardVaultCall = apply {
        pending = GraphClient.executor.schedule({
            val result = try {
                CardVaultResult.Success(StandInShop.vaultCard(card))
            } catch (e: Exception) {
                CardVaultResult.Failure(e)
            }
            if (!isCanceled) callback(result)
        }, 0, TimeUnit.MILLISECONDS)
    }
}
