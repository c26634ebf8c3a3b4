/*
 * Holds the store chosen for checkout and the user's favorite store, and exposes each as a
 * property and as LiveData. The favorite is read from and written to PreferencesHelper on every
 * access, while the selected store is kept only in memory. Selecting a non-null store first pushes
 * it to CheckoutRepository as the shipping address, and the selection is committed only after that
 * succeeds. On first use, the init block attaches a permanent checkout observer and seeds the
 * favorite LiveData from preferences.
 */
package co.belvirex.app.utils.repositories.storelocator

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository

object StoreLocatorRepository : StoreLocatorRepositoryInterface {

    override val hasSelectedStore: Boolean
        get() = selectedStore != null
    override val hasFavoriteStore: Boolean
        get() = favoritedStore != null
    override var favoritedStore: StoreLocator?
        get() = PreferencesHelper.getFavoriteStore()
        set(value) {
            PreferencesHelper.setFavoriteStore(value)
        }
    override var selectedStore: StoreLocator? = null
        set(value) {
            field = value
            // postValue lets this setter run off the main thread. Observers receive the value
            // later, and if several posts happen before the main thread runs, only the last one is
            // delivered.
            selectedStoreLiveData.postValue(field)
        }

    override var selectedStoreLiveData = MutableLiveData<StoreLocator?>()
    override val favoriteStoreLiveData = MutableLiveData<StoreLocator?>()

    init {
        CheckoutRepository.checkoutLiveData.observeForever(StoreLocatorCheckoutObserver)
        favoriteStoreLiveData.postValue(PreferencesHelper.getFavoriteStore())
    }

    override fun updateSelectedStore(
        store: StoreLocator?,
        success: (() -> Unit)?,
        failure: (Exception) -> Unit
    ) {
        // Clearing the selection does not touch the checkout, and success is reported at once.
        if (store == null) {
            selectedStore = store
            success?.invoke()
            return
        }
        val storeAddress = store.getAsCheckoutAddress()
        storeAddress.email = CheckoutRepository.checkout?.email

        // Prefer the checkout's shipping name, otherwise derive it from the store name
        val checkoutAddress = CheckoutRepository.checkout?.shippingAddress
        // Each name part falls back on its own when the checkout lacks it. For example, a store
        // named "North Mall Outlet" gives first name "North" and last name "Outlet", and a
        // one-word name fills both fields with that word.
        val nameArr = store.name?.split(" ")
        storeAddress.firstName = checkoutAddress?.firstName ?: nameArr?.firstOrNull()
        storeAddress.lastName = checkoutAddress?.lastName ?: nameArr?.lastOrNull()

        // selectedStore changes only inside the success callback. On failure the previous
        // selection stays, and only the failure callback runs.
        CheckoutRepository.updateShippingAddress(storeAddress, success = {
            selectedStore = store
            success?.invoke()
        }, failure = failure)
    }

    override fun updateFavoriteStore(store: StoreLocator?) {
        // The prior favorite is read before it is overwritten, so the analytics event can report
        // both the new and the old store names.
        val priorFavorite = favoritedStore
        favoritedStore = store
        AnalyticsHelper.logFavoritedLocation(store?.name, priorFavorite?.name)
        favoriteStoreLiveData.postValue(store)
    }
}
