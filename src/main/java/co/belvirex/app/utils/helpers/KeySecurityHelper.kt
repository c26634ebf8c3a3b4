/*
 * Stores and retrieves the Sailthru key encrypted under a fixed keystore alias, using CipherHelper
 * for the cryptography and PreferencesHelper for storage.
 */
package co.belvirex.app.utils.helpers

object KeySecurityHelper {

    private const val SAILTHRU_ALIAS = "SAILTHRU_ALIAS"

    fun saveSailthruKey(key: String): Boolean {
        return CipherHelper.encrypt(key, SAILTHRU_ALIAS)?.let { encryptedKey ->
            PreferencesHelper.setSailthruKey(encryptedKey)
            // Returns false without saving when encryption fails.
            true
        } ?: false
    }

    fun getSailthruKey(): String? {
        return PreferencesHelper.getSailthruKey()?.let { encryptedData ->
            return CipherHelper.decrypt(encryptedData)
        }
    }

}
