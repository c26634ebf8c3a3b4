/*
 * Holds the integer resource ids for a product tag's text, text colour and background.
 */
package co.belvirex.app.utils.pokos

data class ProductTagData(
    val textRes: Int,
    val textColorRes: Int,
    val backgroundRes : Int
)
