/*
 * Builds cart items from the shop's real products. products fetches them by id through the
 * products data source and waits until the answer arrives. items picks the named variant of each
 * product. await turns any call with success and failure callbacks into a return value or a thrown
 * exception. Every wait goes through AppTestSupport.waitUntil.
 */
package co.belvirex.app.utils.repositories.cart

import co.belvirex.app.AppTestSupport
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.extensions.shopify.getVariantsObjects
import co.belvirex.app.utils.helpers.RawIdHelper.rawId
import com.shopify.buy3.Storefront

/** Cart and checkout tests: cart items of the stand-in shop's products, fetched as the app fetches them. */
object CartTestSupport {
    fun products(vararg ids: String): List<Storefront.Product> {
        var found: List<Storefront.Product>? = null
        // A failure is thrown inside the callback rather than passed back, so found is only ever
        // set on success.
        ShopifyProductsDataSource.findProductsById(ids.map { it.asFullProductId }, { found = it }, { throw it })
        AppTestSupport.waitUntil { found != null }
        return found!!
    }

    /** One cart item per "productId/variantId". */
    fun items(vararg lines: String): List<CartItem> {
        // Only the part before the slash is fetched; a product named on two lines is requested
        // twice.
        val products = products(*lines.map { it.substringBefore('/') }.toTypedArray())
        return lines.map { line ->
            val product = products.first { it.rawId() == line.substringBefore('/') }
            // Each line must name a product that was found and one of that product's variants;
            // otherwise first throws NoSuchElementException.
            CartItem(product, product.getVariantsObjects()!!.first { it.rawId() == line.substringAfter('/') })
        }
    }

    fun <T> await(call: ((T) -> Unit, (Exception) -> Unit) -> Unit): T {
        var result: Result<T>? = null
        call({ result = Result.success(it) }, { result = Result.failure(it) })
        AppTestSupport.waitUntil { result != null }
        // getOrThrow rethrows the failure callback's exception on the calling thread, so tests can
        // catch it with runCatching or assertThrows.
        return result!!.getOrThrow()
    }
}
