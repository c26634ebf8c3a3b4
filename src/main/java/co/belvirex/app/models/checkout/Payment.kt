/*
 * Holds whether a payment can proceed and an optional error message.
 */
package co.belvirex.app.models.checkout

data class Payment(

    var ready: Boolean = false,
    var errorMessage: String? = null

)
