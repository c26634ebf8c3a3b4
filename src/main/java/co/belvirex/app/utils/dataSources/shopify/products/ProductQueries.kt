/*
 * Builds Storefront product queries: single or multiple lookups by ID, lookup by handle, paged
 * listings filtered by tags, paged listings inside one collection, free-text search, and an
 * options-only search. The paged builders share fragmentForProductConnection and take a cursor
 * from the previous page. The cursor is added as after() only when it is non-null, so passing null
 * always asks for the first page.
 */
package co.belvirex.app.utils.dataSources.shopify.products

import co.belvirex.app.utils.extensions.fragmentForProduct
import co.belvirex.app.utils.extensions.fragmentForProductConnection
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object ProductQueries {

    fun queryForProductFromID(productId: String): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.node(ID(productId)) { node ->
                node.onProduct { product -> product.fragmentForProduct() }
            }
        }
    }

    @Suppress("SameParameterValue")
    fun queryForProductFromHandle(handle: String): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.productByHandle(handle) { product -> product.fragmentForProduct() }
        }
    }

    /**
     * The product search string comes from createTagsQuery, so results are filtered by the
     * collection title tag together with any of the given tags.
     */
    fun queryForProducts(collectionTitle: String?, productLimit: Int, cursor: String?, tags: List<String>): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.products({ args ->
                args.first(productLimit).query(createTagsQuery(collectionTitle, tags))
                cursor?.let { args.after(it) }
            }) { products ->
                products.fragmentForProductConnection()
            }
        }
    }

    /**
     * Example: title "Sale" and tags ["red", "blue"] give "tag:Sale  AND (tag:red OR tag:blue)",
     * with two spaces before AND. A null title gives "tag:  AND (...)", and an empty tag list
     * leaves the parentheses empty.
     */
    fun createTagsQuery(collectionTitle: String?, tags: List<String>): String {
        val tagsQuery = tags.joinToString(separator = " OR ") {
            "tag:$it"
        }

        return "tag:${collectionTitle.orEmpty()}  AND ($tagsQuery)"
    }

    /**
     * Pages through one collection's products by node ID, unlike the tag-filtered overload that
     * searches all products.
     */
    fun queryForProducts(
            collectionId: ID,
            productLimit: Int,
            cursor: String?,
            productCollectionSortKey: Storefront.ProductCollectionSortKeys?,
            isReverse: Boolean = false
    ): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.node(collectionId) { node ->
                node.onCollection { collection ->
                    collection.products({ args ->
                        args.first(productLimit).reverse(isReverse)
                        // A null cursor means the first page.
                        cursor?.let { args.after(it) }
                        // With a null sort key no sortKey argument is sent, so the server's
                        // default order applies; isReverse is always sent.
                        productCollectionSortKey?.let { args.sortKey(it) }
                    }) { products ->
                        products.fragmentForProductConnection()
                    }
                }
            }
        }
    }

    /**
     * productQuery goes to the server unchanged as the search string.
     */
    fun searchProductsQuery(productQuery: String, productLimit: Int, cursor: String?): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.products({ args ->
                args.first(productLimit).query(productQuery)
                cursor?.let { args.after(it) }
            }) { products ->
                products.fragmentForProductConnection()
            }
        }
    }

    /**
     * Each product returns only its option names and values; there is no cursor, so only the first
     * productLimit matches are read.
     */
    fun searchColorsQuery(query: String, productLimit: Int): Storefront.QueryRootQuery =
            Storefront.query { root ->
                root.products({ args -> args.first(productLimit).query(query) }) { products ->
                    products.edges { edges ->
                        edges.node { product ->
                            product.options { option -> option.name().values() }
                        }
                    }
                }
            }

    fun queryForProductsFromIDs(productsIds: List<String>): Storefront.QueryRootQuery {
        val ids = productsIds.map { id -> ID(id) }
        return Storefront.query { root ->
            root.nodes(ids) { node ->
                node.onProduct { product -> product.fragmentForProduct() }
            }
        }
    }
}
