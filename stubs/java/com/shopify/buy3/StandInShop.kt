// Stand-in for the shop behind the Shopify Storefront API: answers the SDK stand-in's calls (engine in stage 2).
package com.shopify.buy3

object StandInShop {
    /** Tests only: when true, card and wallet payments are accepted; by default every payment ends unpaid. */
    @JvmStatic @Volatile var acceptPayments: Boolean = false

    internal fun query(query: Storefront.QueryRootQuery): Storefront.QueryRoot = TODO("shop engine")
    internal fun mutate(mutation: Storefront.MutationQuery): Storefront.Mutation = TODO("shop engine")
    internal fun vaultCard(card: CreditCard): String = TODO("shop engine")
}
