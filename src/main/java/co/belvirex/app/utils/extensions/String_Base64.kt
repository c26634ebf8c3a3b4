/*
 * Converts between text and Base64: encoding uses the platform default charset and drops one
 * trailing newline, while decoding always reads the bytes as UTF-8.
 */
package co.belvirex.app.utils.extensions

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

fun String.asBase64(flags: Int = Base64.DEFAULT): String {
    val defBytes = this.toByteArray(Charset.defaultCharset())
    val base64 = Base64.encodeToString(defBytes, flags)
    return base64.removeSuffix("\n")
}

val String.fromBase64: String
    get() {
        val valueDecoded: ByteArray = Base64.decode(this, Base64.DEFAULT)
        return String(valueDecoded, StandardCharsets.UTF_8)
    }
