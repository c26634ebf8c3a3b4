/*
 * Declares the store-dependent values the app reads: cart wording resource ids, checkout and
 * header messages, flags for particular stores, and a general store-name check.
 */
package co.belvirex.app.utils.repositories.shopifystore

interface ShopifyStoreRepositoryInterface {
    val myCartRes: Int

    val addToCartRes: Int

    val addCheckoutNotesMessage: String

    val foursixtyHeaderMessage: String

    val isStoreWithImageOnColorOption: Boolean

    val isDoseOfColors: Boolean

    val isUrbanPlanet: Boolean

    val isFIGS: Boolean

    val isKappa: Boolean

    val isDressBarn: Boolean

    fun checkStore(vararg names: String): Boolean
}
