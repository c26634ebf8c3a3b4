/*
 * Declares the persisted app settings as getter and setter pairs plus logout, so callers can
 * depend on this contract instead of the PreferencesHelper object that implements it here. Most
 * pairs take and return nullable values. The wishlist, recently viewed items, logout event and
 * boolean flags always return a value.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.EncryptedData
import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.cart.CartItemRep
import co.belvirex.app.models.checkout.LocalCheckout
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.enums.AppLauncherSource

interface PreferencesHelperInterface {
    fun setUserToken(value: UserToken?)
    fun getUserToken(): UserToken?

    fun getBelvirexAuthToken(): String?
    fun setBelvirexAuthToken(value: String?)

    fun setUserEmail(value: String?)
    fun getUserEmail(): String?

    fun setCartItems(value: List<CartItemRep>?)
    /**
     * Nullable, unlike the wishlist and recently viewed items, which fall back to empty values.
     */
    fun getCartItems(): List<CartItemRep>?


    fun getLocalWishlist(): WishList
    fun setLocalWishlist(value: WishList)

    fun setRecentlyViewedItems(value: List<RecentlyViewedItem>)
    fun getRecentlyViewedItems(): List<RecentlyViewedItem>

    fun setSyncNumber(value: Int?)
    /**
     * PreferencesHelper returns -1 instead of null when no number was saved.
     */
    fun getSyncNumber(): Int?

    fun setUuid(value: String?)
    fun getUuid(): String?

    fun setAppId(value: String?)
    fun getAppId(): String?

    fun setFavoriteStore(value: StoreLocator?)
    fun getFavoriteStore(): StoreLocator?

    fun setRegistrationToken(value: String?)
    fun getRegistrationToken(): String?

    fun setFirstLaunch(value: Boolean)
    /**
     * PreferencesHelper answers true until false is stored, and keeps the value across logout.
     */
    fun isFirstLaunch(): Boolean

    fun setHasSetSailthruDeviceToken(value: Boolean)
    fun getHasSetSailthruDeviceToken(): Boolean

    fun setSailthruKey(value: EncryptedData?)
    fun getSailthruKey(): EncryptedData?

    fun getLogoutEvent(): SingleLiveEvent<Unit>
    /**
     * Observers of the old event no longer hear logout once it is replaced.
     */
    fun setLogoutEvent(logoutEvent: SingleLiveEvent<Unit>)

    fun setCtkHash(value: String?)
    fun getCtkHash(): String?

    fun isSailthruEnabled(): Boolean
    fun setSailthruEnabled(value: Boolean)

    /**
     * PreferencesHelper stores the enum as Gson JSON.
     */
    fun getAppLauncherSource(): AppLauncherSource?
    fun setAppLauncherSource(value: AppLauncherSource?)

    fun setLocalCheckout(value: LocalCheckout?)
    fun getLocalCheckout(): LocalCheckout?

    fun logout()
}
