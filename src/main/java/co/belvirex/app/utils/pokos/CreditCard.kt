/*
 * Holds editable card fields and derives the card number's last four characters and an MM/YY
 * expiry string from them.
 */
package co.belvirex.app.utils.pokos

class CreditCard(
    var expiryMonth: Int,
    var expiryYear: Int,
    var cvv: String,
    var cardNumber: String,
    var firstName: String? = null,
    var lastName: String? = null,
    var cardImage: Int? = null
) {

    val lastFourDigits: String
        get() = when {
            // A number of four or fewer characters is returned whole.
            cardNumber.length > 4 -> cardNumber.substring(cardNumber.length - 4)
            else -> cardNumber
        }

    val expiryDate: String?
        get() {
            // Month 7 and year 1234 give "07/34"; any exception yields null.
            return try {
                "${String.format("%02d", expiryMonth)}/${
                    expiryYear.toString().takeLast(2)
                }"
            } catch (e: Exception) {
                null
            }
        }
}
