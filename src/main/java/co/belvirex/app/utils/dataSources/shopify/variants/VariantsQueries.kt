package co.belvirex.app.utils.dataSources.shopify.variants

import co.belvirex.app.utils.extensions.fragmentForProduct
import co.belvirex.app.utils.extensions.fragmentForProductVariant
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object VariantsQueries {

    /*
     *   This query is used to retrieve a list of Variants.
    */
    fun queryForVariantsFromIds(variantsIds: List<String>): Storefront.QueryRootQuery {
        // Each raw string is wrapped as a GraphQL ID as given; no format check is done here.
        val ids = variantsIds.map { variantId -> ID(variantId) }
        // The variant is selected with its full product.
        return Storefront.query { rootQuery ->
            rootQuery.nodes(ids) { nodeQuery ->
                nodeQuery.onProductVariant { variantQuery ->
                    variantQuery.fragmentForProductVariant().product { it.fragmentForProduct() }
                }
            }
        }
    }

}
