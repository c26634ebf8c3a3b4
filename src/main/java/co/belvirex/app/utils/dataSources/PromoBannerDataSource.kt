/*
 * Builds the cart payload for a promo calculation, calls a Parse Cloud function, and turns its
 * reply back into cart items. formatCartDiscountJson maps each CartItem to a line-item map with
 * prices in cents and collection handles, and adds cart totals. updateCartWithPromoBanners sends
 * params and passes the reply to the callbacks. deserializeCartItemsFromPromoBannerJSON reads
 * cart.line_items into variant ids, quantities and selected properties.
 * cartItemsFromDeserializedItems pairs these by position with fetched variants to rebuild CartItem
 * objects. The object keeps no mutable state.
 */
package co.belvirex.app.utils.dataSources

import co.belvirex.app.models.DeserializedCartItemRepresentation
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.shopify.price
import co.belvirex.app.utils.extensions.shopify.safePrice
import co.belvirex.app.utils.helpers.RawIdHelper
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.shopify.buy3.Storefront
import kotlin.math.min
import kotlin.math.roundToInt

object PromoBannerDataSource: PromoBannerDataSourceInterface {

    /**
     * Scales a unit price to cents, e.g. 12.34 becomes 1234.
     */
    private const val priceMultiplier = 100

    // cap the number of collection handles sent per line item
    private const val MAX_COLLECTION_IDS = 100

    override fun updateCartWithPromoBanners(
        params: Map<String, Any>,
        success: ((HashMap<String, Any>) -> Unit)?,
        failure: ((Exception) -> Unit)?
    ) {
        // The callback invokes failure when the call reports an exception and success with the
        // result map otherwise; both callbacks are optional.
        ParseCloud.callFunctionInBackground(
            "integrations_ym_calculatePromos",
            params,
            FunctionCallback<HashMap<String, Any>> { result, e ->
                if (e != null) {
                    failure?.invoke(e)
                } else {
                    success?.invoke(result)
                }
            }
        )
    }

    override fun formatCartDiscountJson(
        products: List<CartItem>,
        finalSubtotal: Double,
        itemsCount: Int,
    ): Map<String, Any> {

        val lineItems = products.map { item ->
            val pId = RawIdHelper.rawId(item.product)
            val rawId: String = RawIdHelper.rawId(item.variant)
            // line_price and original_line_price stay unscaled (2.50 × 3 gives 7.5), while price,
            // original_price and discounted_price below are per-line cent amounts.
            val linePrice: Double = item.product.price.toDouble() * item.count
            // Rounding happens before multiplying by quantity: price 2.50 × 3 gives 250 × 3 =
            // 750. Rounding keeps the cent, e.g. 0.29 × 100 gives 28.99…, which becomes 29.
            val originalPrice: Int = ((item.product.price.toDouble() * priceMultiplier).roundToInt()) * item.count

            // Get collection handles as list
            val collectionList: List<String>? = item.product.collections?.edges?.mapNotNull { edge -> edge?.node?.handle }

            // Make sure the max collection_id doesn't exceeded specified limit and generate collection text
            val collectionTotal = if (collectionList?.size.orZero() > 0) collectionList?.size.orZero() else 0
            // Example: with 150 handles only the first 100 are joined, as "a,b,…". A null
            // collection list gives null, and an empty list gives "", so both fall through to the
            // custom attribute.
            val joinedCollectionHandles = collectionList?.subList(0, min(MAX_COLLECTION_IDS, collectionTotal))?.joinToString(",")

            // fall back to the merchant's _collection_ids attribute when no handles were found
            val collectionIds = if (joinedCollectionHandles.isNullOrBlank())
                // Null when the item has no custom attributes or lacks this key.
                item.customAttributes?.get("_collection_ids")
            else joinedCollectionHandles

            // Each line is sent as undiscounted: an empty discounts list, a total_discount of 0,
            // and discounted_price equal to price.
            mapOf(
                "id" to rawId,
                "line_price" to linePrice,
                "original_line_price" to linePrice,
                "is_discounted" to false,
                "has_line_price_changed" to false,
                "have_properties_changed" to false,
                "quantity" to item.count,
                "discounts" to listOf<Any>(),
                "variant_id" to rawId,
                "title" to item.product.title,
                "price" to originalPrice,
                "original_price" to originalPrice,
                "total_discount" to 0,
                "discounted_price" to originalPrice,
                "product_id" to pId,
                "handle" to item.product.handle,
                "variant" to mapOf(
                    "id" to rawId,
                    "compare_at_price" to item.variant.compareAtPrice?.toDouble(),
                    "price" to item.variant.safePrice.toDouble()
                ),
                "properties" to mapOf("_collection_ids" to collectionIds)
            )
        }

        // Rounded to the cent and used for every total field alike.
        val subtotalInCents  = (finalSubtotal * priceMultiplier).roundToInt()

        return mapOf(
            "original_total_price" to subtotalInCents,
            "subtotal" to subtotalInCents,
            "total_discount" to 0,
            "item_count" to itemsCount,
            "subtotal_price" to subtotalInCents,
            "subtotal_price_was" to subtotalInCents,
            "discounts" to listOf<Any>(),
            "line_items" to lineItems
        )
    }

    /**
     * Reads jsonMap["cart"]["line_items"]. A missing or mistyped level yields an empty list, and
     * each unusable entry is dropped individually.
     */
    override fun deserializeCartItemsFromPromoBannerJSON(jsonMap: HashMap<String, Any>): List<DeserializedCartItemRepresentation> {
        val lineItems =
            (jsonMap["cart"] as? HashMap<String, Any>)?.get("line_items") as? List<HashMap<String, Any>>

        return lineItems?.mapNotNull {
            // The entry is skipped unless quantity is stored as an Int.
            val quantity = it["quantity"] as? Int ?: return@mapNotNull null
            // Only _collection_ids, _discounted_price and the first entry of _discounts are
            // copied; every other property is ignored.
            var properties = HashMap<String, String>()
            (it["properties"] as? HashMap<String, Any>)?.let { props ->
                (props["_collection_ids"] as? String)?.let { collections ->
                    properties["_collection_ids"] = collections
                }

                (props["_discounted_price"] as? String)?.let { discounted ->
                    properties["_discounted_price"] = discounted
                }

                (props["_discounts"] as? List<HashMap<String, Any>>)?.let { discounts ->
                    (discounts.firstOrNull() as? HashMap<String, Any>)?.let { discountAd ->
                        val amount = (discountAd["amount"] as? Double ?: ((discountAd["amount"] as? Int)?.toDouble()) ?: 0.0).toString()
                        val message = discountAd["message"] as? String ?: ""
                        val type = discountAd["type"] as? String ?: ""
                        // Example: amount 5, message "Off" and no type give "5.0;Off;".
                        properties["_discounts"] = "$amount;$message;$type"
                    }
                }

                val variant = (it["variant"] as? HashMap<String, Any>) ?: HashMap()
                val variantId = variant["id"] as? String
                // A missing variant map or id drops the entry. An entry whose properties is not a
                // map is also dropped, by the elvis below.
                variantId?.let { id ->
                    DeserializedCartItemRepresentation(RawIdHelper.toVariantId(id), quantity, properties)
                }
            } ?: return@mapNotNull null
        } ?: emptyList()
    }

    override fun cartItemsFromDeserializedItems(
        deserializedCartItems: List<DeserializedCartItemRepresentation>,
        variants: List<Storefront.ProductVariant>
    ): List<CartItem> {
        // zip pairs items by index and stops at the shorter list, so variants must arrive in the
        // same order. Any pair whose ids differ is discarded rather than searched for.
        return deserializedCartItems
            .zip(variants)
            .filter {
                it.first.id == it.second.id.toString()
            }.mapNotNull {
                it.second.product?.let { product ->
                    CartItem(
                        product,
                        it.second,
                        it.first.quantity ?: -1,
                        it.first.customAttributes ?: HashMap()
                    )
                }
            }
    }
}
