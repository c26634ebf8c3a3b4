/*
 * Turns a string into the lowercase hex form of its MD5 digest, which is 32 characters for the
 * 16-byte hash. getMD5HashString hashes the string's bytes with getMD5Hash, renders them with
 * getHexString, and returns null if MD5 is unavailable.
 */
package co.belvirex.app.utils.helpers

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Helper {
    fun getMD5HashString(s: String): String? {
        return try {
            val md5Hash = getMD5Hash(s)
            if (md5Hash != null) {
                getHexString(md5Hash).toString()
            } else {
                null
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getMD5Hash(passwd: String): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8, so the hash covers the UTF-8 bytes.
        digest.update(passwd.toByteArray())
        return digest.digest()
    }

    private fun getHexString(messageDigest: ByteArray): StringBuilder {
        val hexString = StringBuilder()
        for (aMessageDigest in messageDigest) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff".
            var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
            // Pads single digits, so byte 5 becomes "05" and every byte gives two characters.
            while (h.length < 2) h = "0$h"
            hexString.append(h)
        }
        return hexString
    }
}
