package co.belvirex.app.utils.helpers

import com.shopify.graphql.support.Node

/**
 * RawIdHelper implements this; code typed against it can be given another implementation.
 */
interface RawIdHelperInterface {
    /** The numeric id of a Shopify node, the tail of its `gid://shopify/<Type>/<n>` id. */
    fun rawId(node: Node): String
}
