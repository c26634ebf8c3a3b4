/*
 * Models a saved card as an optional brand drawable and trailing digits, which newCard parses from
 * a space-separated description.
 */
package co.belvirex.app.models

import androidx.annotation.DrawableRes

import co.belvirex.app.R

class Card(
        @DrawableRes val image: Int?,
        val lastDigits: String?
) {

    companion object {
        fun newCard(description: String): Card {
            //Split on a space
            val split = description.split(" ")
            // The first token picks the icon by exact, case-sensitive match, so "Visa 4242" gives
            // ic_visa, and unknown brands give a null image.
            val imgRes = when (split.firstOrNull()) {
                "AmericanExpress" -> R.drawable.ic_amex
                "MasterCard" -> R.drawable.ic_mastercard
                "DinersClub" -> R.drawable.ic_diners
                "JCB" -> R.drawable.ic_jcb
                "Visa" -> R.drawable.ic_visa
                "Discover" -> R.drawable.ic_discover
                else -> null
            }

            // The last token becomes lastDigits, so a one-word "Visa" yields lastDigits "Visa".
            return Card(
                    imgRes,
                    split.lastOrNull()
            )
        }
    }
}
