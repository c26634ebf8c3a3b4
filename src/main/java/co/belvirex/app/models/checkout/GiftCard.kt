/*
 * Gift card record where only id is required. Amounts exist as both plain decimals and Money
 * values.
 */
package co.belvirex.app.models.checkout

import java.math.BigDecimal

class GiftCard(
    var id: String,
    var amountUsed: BigDecimal? = null,
    var amountUsedV2: Money? = null,
    var balance: BigDecimal? = null,
    var balanceV2: Money? = null,
    var lastCharacters: String? = null
)
