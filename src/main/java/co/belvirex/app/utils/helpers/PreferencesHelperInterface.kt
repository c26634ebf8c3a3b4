package co.belvirex.app.utils.helpers

import co.belvirex.app.models.EncryptedData
import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.cart.CartItemRep
import co.belvirex.app.models.checkout.LocalCheckout
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.enums.AppLauncherSource

/**
 * This is the contract for persisted session and app state. Tests can supply a fake in place of
 * the SharedPreferences-backed object.
 */
interface PreferencesHelperInterface {
    fun setUserToken(value: UserToken?)
    fun getUserToken(): UserToken?

    var belvirexAuthToken: String?

    fun setUserEmail(value: String?)
    fun getUserEmail(): String?

    /**
     * Null when no cart was ever saved or it was saved as null.
     */
    var cartItems: List<CartItemRep>?


    /**
     * The getter never returns null. With nothing saved it returns an empty wishlist.
     */
    var localWishlist: WishList

    fun setRecentlyViewedItems(value: List<RecentlyViewedItem>)
    fun getRecentlyViewedItems(): List<RecentlyViewedItem>

    fun setSyncNumber(value: Int?)
    /**
     * When unset, the shown implementation returns -1, not null.
     */
    fun getSyncNumber(): Int?

    fun setUuid(value: String?)
    fun getUuid(): String?

    var appId: String?

    var favoriteStore: StoreLocator?

    var registrationToken: String?

    /**
     * True until it is explicitly set to false.
     */
    var isFirstLaunch: Boolean

    var hasSetSailthruDeviceToken: Boolean

    fun setSailthruKey(value: EncryptedData?)
    fun getSailthruKey(): EncryptedData?

    fun getLogoutEvent(): SingleLiveEvent<Unit>
    /**
     * This replaces the event that logout fires. Observers attached to the old event stop
     * receiving calls.
     */
    fun setLogoutEvent(logoutEvent: SingleLiveEvent<Unit>)

    var ctkHash: String?

    var isSailthruEnabled: Boolean

    var appLauncherSource: AppLauncherSource?

    fun setLocalCheckout(value: LocalCheckout?)
    fun getLocalCheckout(): LocalCheckout?

    fun logout()
}
