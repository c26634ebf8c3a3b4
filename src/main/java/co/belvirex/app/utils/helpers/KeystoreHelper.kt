/*
 * Creates an AES secret key with KeyGenerator from the named provider, and picks how to configure
 * the generator by the running API level. On API 23 and later, a KeyGenParameterSpec describes the
 * key. The spec binds it to the alias and limits it to encrypt and decrypt use, GCM mode and no
 * padding. Below that level, the generator is set up with a key size and a SecureRandom, and the
 * alias is not used.
 */
package co.belvirex.app.utils.helpers

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.InvalidAlgorithmParameterException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object KeystoreHelper {
    @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, InvalidAlgorithmParameterException::class)
    fun generateSecretKey(alias: String, provider: String): SecretKey? {
        val keyGenerator: KeyGenerator
        // KeyGenParameterSpec needs API 23 (M), so older devices take the size-based path.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val random = SecureRandom()
            keyGenerator = KeyGenerator.getInstance("AES", provider)
            keyGenerator.init(1024, random)
        } else {
            // The two purpose flags are distinct bits, so adding them gives the same mask as a
            // bitwise or.
            val purposes =
                KeyProperties.PURPOSE_ENCRYPT + KeyProperties.PURPOSE_DECRYPT
            val spec =
                KeyGenParameterSpec.Builder(alias, purposes)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            keyGenerator = KeyGenerator.getInstance("AES", provider)
            keyGenerator.init(spec)
        }
        return keyGenerator.generateKey()
    }
}
