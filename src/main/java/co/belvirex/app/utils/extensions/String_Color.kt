package co.belvirex.app.utils.extensions

import android.graphics.Color

/**
 * Any "#" in the string, not only a leading one, stops the prefix from being added, so "FF#00"
 * gives null.
 */
val String.asColor: Int?
    get() {
        // Adds the leading "#" when absent; any invalid colour string yields null instead of
        // throwing.
        return try { Color.parseColor(if (this.contains("#")) this else "#$this") } catch (ex: Exception) { null }
    }

/**
 * @param alphaHex /100% = FF/ /95% = F2/ /90% = E6/ /85% = D9/ /80% = CC/ /75% = BF/ /70% = B3/
/65% = A6/ /60% = 99/ /55% = 8C/ /50% = 80/ /45% = 73/ /40% = 66/ /35% = 59/ /30% = 4D/ /25% = 40/
/20% = 33/ /15% = 26/ /10% = 1A/ /5% = 0D/ /0% = 00
 */
fun String.asTransparentColor(alphaHex: String): Int? {
    // The alpha pair is put before the colour digits, for example "80" and "#FF0000" give
    // "#80FF0000", half-transparent red.
    return try { Color.parseColor("#" + alphaHex + this.replace("#", "")) } catch (ex: Exception) { null }
}
