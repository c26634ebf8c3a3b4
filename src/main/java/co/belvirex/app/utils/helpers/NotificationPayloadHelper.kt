/*
 * Reads product, variant and collection ids and a show-cart flag from a Bundle. Each key is looked
 * up in the bundle first, then in the attributes of a Message parcelable stored in the same
 * bundle. Raw id strings go through RawIdHelper before they are returned.
 */
package co.belvirex.app.utils.helpers

import android.os.Bundle
import com.belmenia.sdk.Message

class NotificationPayloadHelper(private val bundle: Bundle) {
    private val messageKey = "com.belmenia.sdk.PARCELABLE_MESSAGE"
    private val productIdKey = "productId"
    private val variantIdKey = "variantId"
    private val collectionIdKey = "collectionId"
    private val cartKey = "cart"

    /**
     * Must stay below messageKey: properties initialize in declaration order, and getMessage reads
     * messageKey during construction. The message is parsed once per helper.
     */
    private val fallbackMessageAttributes = getMessage()?.attributes

    /**
     * A bundle value wins over the message attribute, even when both are present.
     */
    private fun getAttribute(key: String): String? =
        bundle.getString(key) ?: fallbackMessageAttributes?.get(key)

    fun getProductId(): String? = getAttribute(productIdKey)?.let { RawIdHelper.toProductId(it) }

    fun getVariantId(): String? = getAttribute(variantIdKey)?.let { RawIdHelper.toVariantId(it) }

    fun getCollectionId(): String? = getAttribute(collectionIdKey)?.let { RawIdHelper.toCollectionId(it) }

    /**
     * Only the exact string "true" counts, so "TRUE" or a missing key gives false.
     */
    fun getShowCart(): Boolean = getAttribute(cartKey) == "true"

    @Suppress("DEPRECATION")
    private fun getMessage(): Message? = bundle.getParcelable(messageKey)
}
