/*
 * Returns a SpannableString copy of the string with one UnderlineSpan covering every character.
 */
package co.belvirex.app.utils.extensions

import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.UnderlineSpan

fun String.underline(): CharSequence {
    val spanned = SpannableString(this)
    spanned.setSpan(UnderlineSpan(), 0, spanned.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    return spanned
}
