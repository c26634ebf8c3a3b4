/*
 * Encrypts and decrypts strings with AES-GCM, using keys kept in the Android keystore under a
 * caller-chosen alias. encrypt obtains a key for the alias from KeystoreHelper, lets the cipher
 * choose the IV, and packs ciphertext, IV and alias into EncryptedData. decrypt looks the key up
 * again by that stored alias and initializes the cipher with the stored IV. Both return null on
 * any exception instead of throwing.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.EncryptedData

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

object CipherHelper {

    private const val provider = "AndroidKeyStore"
    private const val transformation = "AES/GCM/NoPadding"

    fun encrypt(data: String, alias: String): EncryptedData? = try {
        val cipher = getEncryptCipher(alias)
        val encryptedData = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        // The IV is read after init and kept with the ciphertext, because decryption needs exactly
        // the same IV.
        val iv = cipher.iv

        EncryptedData(encryptedData, iv, alias)
    } catch (e: Exception) {
        null
    }

    fun decrypt(encryptedData: EncryptedData): String? = try {
        val cipher = getDecryptCipher(encryptedData.keyAlias, encryptedData.iv)
        // In GCM mode doFinal also checks the authentication tag, so altered data or the wrong key
        // throws and decrypt returns null.
        val decryptedData = cipher.doFinal(encryptedData.data)

        String(decryptedData, Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    private fun getEncryptCipher(alias: String): Cipher {
        // Symmetric key from the Android keystore
        val secretKey = KeystoreHelper.generateSecretKey(alias, provider)

        val cipher = Cipher.getInstance(transformation)

        cipher.init(Cipher.ENCRYPT_MODE, secretKey)

        return cipher
    }

    private fun getDecryptCipher(alias: String, iv: ByteArray): Cipher {
        val keyStore = KeyStore.getInstance(provider).apply {
            // The AndroidKeyStore must be loaded before getEntry can be called.
            load(null)
        }

        val secretKey = (keyStore.getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.secretKey

        // 128 is the GCM tag length in bits and must match the tag length produced during
        // encryption.
        val spec = GCMParameterSpec(128, iv)
        val cipher = Cipher.getInstance(transformation).apply {
            init(Cipher.DECRYPT_MODE, secretKey, spec)
        }

        return cipher
    }

}
