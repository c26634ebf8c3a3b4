/*
 * Holds encrypted bytes together with their IV and key alias.
 */
package co.belvirex.app.models

class EncryptedData(
    val data: ByteArray,
    val iv: ByteArray,
    val keyAlias: String
)
