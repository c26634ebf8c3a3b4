/*
 * Contract for looking up product variants by ID through callbacks; failure defaults to null, so
 * callers may omit it.
 */
package co.belvirex.app.utils.dataSources.shopify.variants

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

interface VariantsDataSourceInterface {

    fun findVariantsById(
        variantsIds: List<String>,
        success: (List<Storefront.ProductVariant>) -> Unit,
        failure: ((GraphError) -> Unit)? = null
    )

}
