package co.belvirex.app.utils.repositories.storelocator

import androidx.lifecycle.Observer
import co.belvirex.app.models.checkout.Checkout

/**
 * Drops the selected pickup store once the checkout no longer ships to it (cleared, new or
 * re-addressed checkout).
 */
object StoreLocatorCheckoutObserver : Observer<Checkout?> {
    override fun onChanged(value: Checkout?) {
        val store = StoreLocatorRepository.selectedStore ?: return
        val address = value?.shippingAddress
        // A null checkout or address also clears the store, because null never equals the compared
        // strings, which are empty at least.
        if (address?.street != store.line1.orEmpty() || address.zipcode != store.zip.orEmpty()) {
            StoreLocatorRepository.selectedStore = null
        }
    }
}
