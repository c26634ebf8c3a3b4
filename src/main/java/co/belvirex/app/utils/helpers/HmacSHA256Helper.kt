/*
 * Computes an HMAC-SHA256 of a string under a string key, both UTF-8 encoded, and returns the
 * 32-byte digest as 64 lowercase hex characters, or null if any step throws.
 */
package co.belvirex.app.utils.helpers

import java.nio.charset.Charset

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacSHA256Helper {

    private const val algorithmName = "HmacSHA256"
    private const val charsetName = "UTF-8"

    fun encode(key: String, data: String): String? = try {
        val algorithm = Mac.getInstance(algorithmName)
        key.toByteArray(Charset.forName(charsetName)).let { bytes ->
            algorithm.init(SecretKeySpec(bytes, algorithmName))
        }

        val result = algorithm.doFinal(data.toByteArray(Charset.forName(charsetName)))
        // The hex table is uppercase, so the result is lowercased here.
        bytesToHex(result).lowercase()
    } catch (e: Exception) {
        null
    }

    private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)

        for (index in bytes.indices) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255, and both its
            // nibbles, 15 and 15, map to 'F'.
            val currentByte = bytes[index].toInt() and 0xFF
            hexChars[index * 2] = HEX_ARRAY[currentByte ushr 4]
            hexChars[index * 2 + 1] = HEX_ARRAY[currentByte and 0x0F]
        }
        return String(hexChars)
    }

}
