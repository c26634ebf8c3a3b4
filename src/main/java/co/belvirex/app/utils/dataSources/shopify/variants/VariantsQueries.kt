package co.belvirex.app.utils.dataSources.shopify.variants

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object VariantsQueries {

    /*
     *   This query is used to retrieve a list of Variants.
    */
    fun queryForVariantsFromIds(variantsIds: List<String>): Storefront.QueryRootQuery {
        // Each raw string is wrapped as a GraphQL ID as given; no format check is done here.
        val ids = variantsIds.map { variantsId -> ID(variantsId) }
        // Only the variant title is requested, so other variant fields are not fetched by this
        // query.
        return Storefront.query { rootQuery ->
            rootQuery.nodes(ids) { nodeQuery ->
                nodeQuery.onProductVariant { variantQuery ->
                    variantQuery.title()
                }
            }
        }
    }

}
