package co.belvirex.app.utils.helpers

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.extensions.fromBase64
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.Node

/**
 * Converts between Shopify global ids (base64 of `gid://shopify/<Type>/<n>`, or that text itself)
 * and the raw ids `<n>` that the app's backends use.
 */
object RawIdHelper : RawIdHelperInterface {

    override fun rawId(node: Node): String = rawId(node.id.toString())

    fun rawId(customer: Storefront.Customer): String = rawId(customer.id.toString())

    fun rawId(checkout: Checkout): String = rawId(checkout.id)

    /**
     * The JvmName keeps this from clashing with rawId(Node), which has the same JVM signature.
     */
    @JvmName("rawIdOfReceiver")
    fun Node.rawId(): String = rawId(this)

    fun toProductId(rawId: String): String? = toGlobalId("Product", rawId)

    fun toVariantId(rawId: String): String? = toGlobalId("ProductVariant", rawId)

    fun toVariantId(rawId: Long): String? = toVariantId(rawId.toString())

    fun toCollectionId(rawId: String): String? = toGlobalId("Collection", rawId)

    // A checkout id ends in "?key=…", which is not part of the raw id.
    private fun rawId(id: String): String {
        // Text that is not base64 is used as it is.
        val decoded = try { id.fromBase64 } catch (e: IllegalArgumentException) { null }
        // A decode that succeeds without giving a gid is ignored, because plain ids can also be
        // valid base64.
        val globalId = if (decoded?.startsWith("gid://") == true) decoded else id
        return globalId.substringBefore("?").substringAfterLast("/")
    }

    /**
     * Takes a raw or global id. A blank result gives null, not a gid with an empty tail.
     */
    private fun toGlobalId(type: String, id: String): String? =
        rawId(id).takeIf { it.isNotBlank() }?.let { "gid://shopify/$type/$it".asBase64() }
}
