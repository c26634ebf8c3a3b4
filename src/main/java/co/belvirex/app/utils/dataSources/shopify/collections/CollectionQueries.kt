/*
 * Builds Storefront query roots that fetch collections by a list of IDs, by a single ID, by
 * handle, or as the first page of all collections. Each variant applies the shared
 * fragmentForCollection selection with a product limit, so the product fields are the same
 * whichever way the collections are looked up. The queries are only built here; running them is
 * left to the caller.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.app.utils.extensions.fragmentForCollection
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * Builders for Shopify Storefront GraphQL queries that fetch collections and their products;
 * every product connection is capped by first(n).
 */
object CollectionQueries {
    fun queryForCollectionsWithProducts(collectionsIds: List<String>, productLimit: Int): Storefront.QueryRootQuery {
        // Each string is wrapped in ID as given, with no check, and the order is kept; an empty
        // list gives an empty nodes argument.
        val ids = collectionsIds.map { id -> ID(id) }
        return Storefront.query { root ->
            root.nodes(ids) { node ->
                node.onCollection { collection ->
                    collection.fragmentForCollection(productLimit)
                }
            }
        }
    }

    fun queryForCollectionWithProducts(collectionId: String, productLimit: Int): Storefront.QueryRootQuery =
        Storefront.query { root ->
            root.node(ID(collectionId)) { node ->
                node.onCollection { collection ->
                    collection.fragmentForCollection(productLimit)
                }
            }
        }

    fun queryForCollectionWithProductsByHandle(collectionHandle: String, productLimit: Int): Storefront.QueryRootQuery =
        Storefront.query { root ->
            root.collectionByHandle(collectionHandle) { collection ->
                collection.fragmentForCollection(productLimit)
            }
        }

    /**
     * maxProducts sets both the number of collections and the product limit passed to each
     * collection's fragment: the default 50 asks for up to 50 collections with up to 50 products
     * each.
     */
    fun queryForCollectionsWithProducts(maxProducts: Int = 50): Storefront.QueryRootQuery =
        Storefront.query { root ->
            root.collections({ args -> args.first(maxProducts) }) { collections ->
                collections.edges { collectionEdges ->
                    collectionEdges.node { collection ->
                        collection.fragmentForCollection(maxProducts)
                    }
                }
            }
        }
}
