/*
 * Limits shipping by the cart's products: if any product has the USA-only ship-area tag, shipping
 * is valid only for country "US". The country is the argument, or else the checkout shipping
 * address.
 */
package co.belvirex.app.utils.dataSources.store

import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository

/**
 * Store-specific shipping validation
 */
class UberChicDataSource : StoreDataSource() {

    // Validate shipping for a certain country (according to the field)
    override fun isValidShipping(countryShipping: String?): Boolean {

        // Retrieve data
        val shipping = countryShipping ?: CheckoutRepository.shippingAddressLiveData.value?.country
        val products = CartRepository.productsLiveData.value
        // With no cart value yet, no check runs and the result is true.
        products?.let {
            for (item in it) {
                val tags = item.product.tags
                for (tag in tags) {
                    when (tag) {
                        "Ship Area_USA POLISH" -> {
                            // A null country also fails here, so a tagged product with no country
                            // given and no shipping address gives false.
                            if (shipping != "US") {
                                return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }
}
