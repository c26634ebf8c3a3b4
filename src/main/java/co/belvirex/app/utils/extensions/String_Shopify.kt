/*
 * Builds a Shopify product global ID and Base64-encodes it.
 */
package co.belvirex.app.utils.extensions

val String.asFullProductId: String
    get() = "gid://shopify/Product/$this".asBase64()
