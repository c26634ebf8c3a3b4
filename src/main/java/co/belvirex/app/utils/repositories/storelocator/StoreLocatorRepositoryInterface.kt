/*
 * Declares the contract for a selected store and a favorite store, each readable as a property, as
 * LiveData and as a presence flag.
 */
package co.belvirex.app.utils.repositories.storelocator

import androidx.lifecycle.LiveData
import co.belvirex.app.models.app.StoreLocator

interface StoreLocatorRepositoryInterface {

    var selectedStore: StoreLocator?
    var favoritedStore: StoreLocator?

    val selectedStoreLiveData : LiveData<StoreLocator?>
    val favoriteStoreLiveData: LiveData<StoreLocator?>

    val hasSelectedStore: Boolean
    val hasFavoriteStore: Boolean

    /**
     * Only selected-store updates report back, through optional success and required failure
     * callbacks.
     */
    fun updateSelectedStore(store: StoreLocator?, success: (() -> Unit)?, failure: (Exception)-> Unit)
    fun updateFavoriteStore(store: StoreLocator?)
}
