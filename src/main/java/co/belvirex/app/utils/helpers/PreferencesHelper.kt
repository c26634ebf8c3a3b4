/*
 * Keeps the app's user and session state in the default SharedPreferences, with every key prefixed
 * by the configured app id. Strings, ints and booleans are stored directly, and objects are stored
 * as Gson JSON strings that are read back by class. initPreference must run before any getter or
 * setter. logout wipes the preferences, writes back the four values meant to survive, then clears
 * the cart, checkout and user repositories, fires the logout event and updates analytics.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import co.belvirex.app.models.EncryptedData
import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.cart.CartItemRep
import co.belvirex.app.models.checkout.LocalCheckout
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.enums.AppLauncherSource
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import com.google.gson.Gson

object PreferencesHelper : PreferencesHelperInterface {

    /**
     * A missing key and a saved null both read back as this value, so int getters never return
     * null.
     */
    const val DEFAULT_INT = -1
    private const val DEFAULT_BOOLEAN = false

    /**
     * The string values, not the constant names, are what get stored; changing one strands data
     * already saved under the old string.
     */
    private const val TOKEN = "TOKEN"
    private const val USER_EMAIL = "USER_EMAIL"
    private const val CART_ITEMS = "productsRep"
    private const val LOCAL_WISHLIST = "LOCAL_WISHLIST"
    private const val RECENTLY_VIEWED_ITEMS = "RECENTLY_VIEWED_ITEMS"
    private const val SYNC_NUMBER = "SYNC_NUMBER"
    private const val UUID = "UUID"
    private const val APP_ID = "APP_ID"
    private const val STORE_LOCATOR = "STORE_LOCATOR"
    private const val REGISTRATION_TOKEN = "REGISTRATION_TOKEN"
    private const val HAS_SET_SAILTHRU_DEVICE_TOKEN = "HAS_SET_SAILTHRU_DEVICE_TOKEN"
    private const val IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH"
    private const val SAILTHRU_KEY = "SAILTHRU_KEY"
    private const val CTK_HASH = "CTK_HASH"
    private const val IS_SAILTHRU_ENABLED = "IS_SAILTHRU_ENABLED"
    private const val APP_LAUNCHER_SOURCE = "APP_LAUNCHER_SOURCE"
    private const val LOCAL_CHECKOUT = "LOCAL_CHECKOUT"
    private const val BELVIREX_AUTH_TOKEN = "BELVIREX_AUTH_TOKEN"

    /**
     * logout fires whichever event is current, so observers of a replaced event stop hearing it.
     */
    private var logoutEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    /**
     * Accessing it before initPreference throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private var gson: Gson = Gson()

    fun initPreference(context: Context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Every stored key is prefixed with the configured app id
     */
    private fun buildKey(key: String): String {
        // If the configured app id is "abc", TOKEN is stored as "abcTOKEN"; a different app id
        // reads none of the earlier values.
        return ConfigDataSource.getAppId() + key
    }

    /**
     * User Token
     */
    override fun setUserToken(value: UserToken?) = saveObject(TOKEN, value)
    override fun getUserToken(): UserToken? = getObject(TOKEN)

    override fun getBelvirexAuthToken(): String? = getString(BELVIREX_AUTH_TOKEN)
    override fun setBelvirexAuthToken(value: String?) {
        saveString(BELVIREX_AUTH_TOKEN, value)
    }
    /**
     * User Email
     */
    override fun setUserEmail(value: String?) = saveString(USER_EMAIL, value)
    override fun getUserEmail(): String? = getString(USER_EMAIL)

    /**
     * Cart Items
     */
    override fun setCartItems(value: List<CartItemRep>?) = saveObject(CART_ITEMS, value)
    /**
     * The list is read as an array, because a plain Class cannot carry the List's element type for
     * Gson.
     */
    override fun getCartItems(): List<CartItemRep>? = getObject<Array<CartItemRep>>(CART_ITEMS)?.toList()

    
    /**
     * A missing key reads as "", which Gson turns into null, so an empty wishlist is returned
     * instead.
     */
    override fun getLocalWishlist(): WishList = getObject(LOCAL_WISHLIST) ?: WishList(emptyList())
    override fun setLocalWishlist(value: WishList) = saveObject(LOCAL_WISHLIST, value)

    /**
     * Recently viewed items
     */
    override fun setRecentlyViewedItems(value: List<RecentlyViewedItem>) = saveObject(RECENTLY_VIEWED_ITEMS, value)
    override fun getRecentlyViewedItems(): List<RecentlyViewedItem> = getObject<Array<RecentlyViewedItem>>(RECENTLY_VIEWED_ITEMS)?.toList() ?: emptyList()

    /**
     * Sync Number
     */
    override fun setSyncNumber(value: Int?) = saveInt(SYNC_NUMBER, value)
    /**
     * Returns -1, not null, when nothing or null was saved.
     */
    override fun getSyncNumber(): Int? = getInt(SYNC_NUMBER)

    /**
     * UUID
     */
    override fun setUuid(value: String?) = saveString(UUID, value)
    override fun getUuid(): String? = getString(UUID)

    /**
     * APP ID
     */
    override fun setAppId(value: String?) = saveString(APP_ID, value)
    override fun getAppId(): String? = getString(APP_ID)

    /**
     * Store Locator
     */
    override fun setFavoriteStore(value: StoreLocator?) = saveObject(STORE_LOCATOR, value)
    override fun getFavoriteStore(): StoreLocator? = getObject(STORE_LOCATOR)

    /**
     * Registration Token
     */
    override fun setRegistrationToken(value: String?) = saveString(REGISTRATION_TOKEN, value)
    override fun getRegistrationToken(): String? = getString(REGISTRATION_TOKEN)

    /**
     * Is First Launch
     */
    override fun setFirstLaunch(value: Boolean) = saveBoolean(IS_FIRST_LAUNCH, value)
    /**
     * Defaults to true, so it stays true until a false is stored.
     */
    override fun isFirstLaunch(): Boolean = getBoolean(IS_FIRST_LAUNCH, true)

    override fun setHasSetSailthruDeviceToken(value: Boolean) =
        saveBoolean(HAS_SET_SAILTHRU_DEVICE_TOKEN, value)
    override fun getHasSetSailthruDeviceToken(): Boolean = getBoolean(HAS_SET_SAILTHRU_DEVICE_TOKEN, false)


    override fun setSailthruKey(value: EncryptedData?) = saveObject(SAILTHRU_KEY, value)
    override fun getSailthruKey(): EncryptedData? = getObject(SAILTHRU_KEY)

    override fun getLogoutEvent(): SingleLiveEvent<Unit> = logoutEvent
    override fun setLogoutEvent(logoutEvent: SingleLiveEvent<Unit>) {
        this.logoutEvent = logoutEvent
    }

    override fun setCtkHash(value: String?) = saveString(CTK_HASH, value)
    override fun getCtkHash(): String? = getString(CTK_HASH)

    override fun isSailthruEnabled(): Boolean = getBoolean(IS_SAILTHRU_ENABLED, false)
    override fun setSailthruEnabled(value: Boolean) {
        saveBoolean(IS_SAILTHRU_ENABLED, value)
    }

    override fun getAppLauncherSource(): AppLauncherSource? = getObject(APP_LAUNCHER_SOURCE)
    override fun setAppLauncherSource(value: AppLauncherSource?) {
        saveObject(APP_LAUNCHER_SOURCE, value)
    }

    override fun getLocalCheckout(): LocalCheckout? = getObject(LOCAL_CHECKOUT)
    override fun setLocalCheckout(value: LocalCheckout?) = saveObject(LOCAL_CHECKOUT, value)

    @Synchronized
    private inline fun <reified T> getObject(key: String): T? = getObject(key, T::class.java)

    @Synchronized
    private fun <T> getObject(key: String, classOfT: Class<T>): T? {
        val jsonString: String? = getString(key)
        // An empty string gives null, the text "null" gives null, and malformed JSON makes Gson
        // throw.
        return gson.fromJson(jsonString, classOfT)
    }

    @Synchronized
    private fun <T> saveObject(key: String, instance: T) = saveString(key, gson.toJson(instance))

    @Synchronized
    private fun saveString(key: String, value: String?) = sharedPreferences
        .edit()
        .putString(buildKey(key), value ?: "")
        .apply()

    @Synchronized
    private fun getString(key: String): String? = sharedPreferences
        .getString(buildKey(key), "")

    @Synchronized
    private fun getInt(key: String): Int? = sharedPreferences
        .getInt(buildKey(key), DEFAULT_INT)

    @Synchronized
    private fun saveInt(key: String, value: Int?) = sharedPreferences
        .edit()
        .putInt(buildKey(key), value ?: DEFAULT_INT)
        .apply()

    @Synchronized
    private fun getBoolean(key: String, defaultValue: Boolean = DEFAULT_BOOLEAN): Boolean =
        sharedPreferences
            .getBoolean(buildKey(key), defaultValue)

    @Synchronized
    private fun saveBoolean(key: String, value: Boolean?) =
        sharedPreferences.edit().putBoolean(buildKey(key), value ?: DEFAULT_BOOLEAN).apply()

    /**
     * Resetting any properties that should be wiped out when logging out
     * We want to keep appId, uuid, isFirstLaunch, and isSailthruEnabled across logging out
     */
    @Synchronized
    override fun logout() {
        // These four are read before the clear, which would otherwise erase them.
        val appId = getAppId()
        val uuid = getUuid()
        val isFirstLaunch = isFirstLaunch()
        val isSailthruEnabled = isSailthruEnabled()
        // clear removes every entry in the default preferences file, including keys this helper
        // did not write. apply updates memory at once, so the writes below land after the clear.
        sharedPreferences.edit()?.clear()?.apply()
        // The restores use the same app-id prefix as before, so the values stay readable.
        setAppId(appId)
        setUuid(uuid)
        setFirstLaunch(isFirstLaunch)
        setSailthruEnabled(isSailthruEnabled)
        CartRepository.clear()
        CheckoutRepository.clear()
        UserRepository.clear()
        // Observers hear the event only after the preferences and repositories are already
        // cleared.
        getLogoutEvent().call()
        AnalyticsHelper.clearUserData()
        AnalyticsHelper.logLoggedOut()
    }
}
