/*
 * Provides a wishlist backed by a remote HTTP API called through Retrofit, and works only while
 * the integration returned by getSimplisticIntegration exists and is enabled. Each public
 * operation builds a WishListService from that integration's key and base URL. Add and remove
 * calls are passed to the shared wishlistNetworkRequestHelper, while fetches run the call
 * directly. Every request body or query carries the hash from getCtkHash, which is cached in
 * preferences after its first computation. A missing customer id, user id or integration is
 * reported through the error callback, and no request is sent.
 */
package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.R
import co.belvirex.app.models.WishList
import co.belvirex.app.models.WishListRemoveRequestBody
import co.belvirex.app.models.WishListRequestBody
import co.belvirex.app.models.WishListResponse
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.apiservices.WishListService
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.exceptions.MultipleExceptionsException
import co.belvirex.app.utils.exceptions.NoVariantsToRemoveFromWishlistException
import co.belvirex.app.utils.exceptions.WishlistUpdateAlreadyRequestedException
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.helpers.HmacSHA256Helper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.helpers.wishlistnetworkrequesthelper.WishlistNetworkRequestHelper
import co.belvirex.app.utils.helpers.wishlistnetworkrequesthelper.WishlistNetworkRequestHelperInterface
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.user.UserRepository

import com.shopify.buy3.Storefront

import retrofit2.Call

object SimplisticDataSource : WishlistInterface {
    /**
     * Cap checked in addItemToWishlist: a list already holding this many items gets a
     * UserException, and no request is sent.
     */
    private const val MAX_SIZE = 300
    /**
     * Built on first use and shared by every add and remove call.
     */
    private val wishlistNetworkRequestHelper: WishlistNetworkRequestHelperInterface by lazy { WishlistNetworkRequestHelper() }

    private fun getSimplisticUrl(): String {
        // Any other store name, including a null app, falls through to the else branch.
        val untilFirstDot = if (BelvirexConfiguration.app?.shopifyStore == "fnova") {
            "fashionnova"
        } else {
            "tools"
        }
        return "https://$untilFirstDot.simplistic.com/apps_wishlist_api/"
    }

    private fun getSimplisticIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.SIMPLISTIC)
    }

    override fun isEnabled(): Boolean {
        // A missing integration counts as disabled, because null == true is false.
        return getSimplisticIntegration()?.enabled == true
    }

    override fun fetchWishlist(success: (WishList) -> Unit, onError: (Throwable) -> Unit) {
        // Each failure path reports the same generic message: the repository's failure callback, a
        // null user id, a missing service, and a successful response whose wishList is null.
        UserRepository.getUserId(
            action = {
                if (it == null) {
                    onError(Throwable("Error fetching simplistic wishlist"))
                } else {
                    // The trailing elvis handles a null service, which occurs when the integration
                    // is absent.
                    createWishListService()?.getWishList(it, getCtkHash(it))?.runService(
                        onSuccess = { response ->
                            response.wishList?.let(success)
                                ?: onError(Throwable("Error fetching simplistic wishlist"))
                        },
                        onError = { throwable ->
                            onError(throwable)
                        }
                    )
                        ?: onError(Throwable("Error fetching simplistic wishlist"))
                }
            },
            failure = {
                onError(Throwable("Error fetching simplistic wishlist"))
            }
        )
    }

    override fun addItemToWishlist(
        customerId: String?,
        variantRawId: String,
        product: Storefront.Product,
        wishList: WishList?,
        listener: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        val exception = Exception("Failed to add item to wishlist")
        // orZero turns a null list or null items into 0, so an absent list never reaches the cap;
        // 299 items passes, 300 is rejected.
        if (wishList?.items?.size.orZero() >= MAX_SIZE) {
            onError?.invoke(
                UserException(
                    messageRes = R.string.reach_max_favorites_error_message
                )
            )
        } else if (customerId != null) {
            val addToWishListRequestBody = WishListRequestBody(
                customerId = customerId,
                productId = RawIdHelper.rawId(product),
                variantId = variantRawId,
                handle = product.handle,
                simplisticUrlCtkParam = getCtkHash(customerId)
            )

            // Null when the integration is absent, which leads to the run branch below.
            val addVariantCall = createWishListService()?.addVariant(addToWishListRequestBody)

            addVariantCall?.let {
                wishlistNetworkRequestHelper.addVariantToWishlist(
                    rawVariantId = variantRawId,
                    call = addVariantCall,
                    onSuccess = { wishList ->
                        if (wishList != null) {
                            // The returned list is reordered so that the item for the added
                            // product comes first before the listener sees it.
                            listener?.invoke(wishList.fixWishList(product))
                        } else {
                            // A success with no body is reported as a bare Throwable.
                            onError?.invoke(Throwable())
                        }
                    },
                    onError = { error ->
                        onError?.invoke(error)
                    }
                )

            } ?: run {
                onError?.invoke(exception)
            }
        } else {
            onError?.invoke(exception)
        }
    }

    override fun removeVariantFromWishList(
        customerId: String?,
        variantRawId: String,
        listener: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        // Null either when customerId is null or when the integration is absent; both cases report
        // the same exception.
        val removeFromWishlistCall = createRemoveFromWishlistService(customerId, variantRawId)

        removeFromWishlistCall?.let {
            wishlistNetworkRequestHelper.removeVariantIdFromWishlist(
                variantRawId,
                removeFromWishlistCall,
                listener,
                onError
            )
        } ?: run {
            onError?.invoke(Exception("Failed to remove variant from wishlist"))
        }
    }

    override fun removeVariantsFromWishList(
        customerId: String?,
        variantsRawIds: List<String>,
        listener: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        // Ids whose call cannot be built are dropped, so with a null customerId every id is
        // dropped, and the method fails before sending anything.
        val removeCalls = variantsRawIds.mapNotNull { variantRawId ->
            createRemoveFromWishlistService(customerId, variantRawId)?.let { call ->
                variantRawId to call
            }
        }

        if (removeCalls.isEmpty()) {
            onError?.invoke(NoVariantsToRemoveFromWishlistException())
            return
        }

        // Shared by all callbacks; the result is reported once, when the counter reaches
        // removeCalls.size. For example, with three calls where one succeeds, one gets an
        // already-requested error and one fails, the count reaches 3 and the single stored failure
        // is passed to onError.
        var completedRequestsCount = 0
        var lastWishList: WishList? = null
        val exceptions = mutableListOf<Throwable>()
        removeCalls.forEach { (variantRawId, removeFromWishlistCall) ->
            wishlistNetworkRequestHelper.removeVariantIdFromWishlist(
                variantRawId,
                removeFromWishlistCall,
                onSuccess = { wishList ->
                    lastWishList = wishList
                    completedRequestsCount++
                    if (completedRequestsCount == removeCalls.size) {
                        if (exceptions.isNotEmpty()) {
                            onError?.invoke(exceptions.narrowToOneException())
                        } else {
                            listener?.invoke(wishList)
                        }
                    }
                },
                onError = { e ->
                    if (e !is WishlistUpdateAlreadyRequestedException) {
                        exceptions.add(e)
                    }
                    completedRequestsCount++
                    if (completedRequestsCount == removeCalls.size) {
                        if (exceptions.isNotEmpty()) {
                            onError?.invoke(exceptions.narrowToOneException())
                        } else {
                            // Every finished request was either a success or an ignored duplicate;
                            // a list from an earlier success is delivered, and otherwise the last
                            // ignored error is forwarded.
                            val wishList = lastWishList
                            if (wishList != null) listener?.invoke(wishList) else onError?.invoke(e)
                        }
                    }
                }
            )
        }
    }

    /**
     * Builds the call without running it; callers pass it to the request helper.
     */
    private fun createRemoveFromWishlistService(customerId: String?, variantRawId: String): Call<WishListResponse>? {
        return if (customerId != null) {
            val removeFromWishListRequestBody = WishListRemoveRequestBody(
                customerId = customerId,
                variantId = variantRawId,
                simplisticUrlCtkParam = getCtkHash(customerId)
            )

            createWishListService()?.removeVariant(removeFromWishListRequestBody)
        } else {
            null
        }
    }

    /**
     * A new Retrofit client is built on every call, authorised with the integration's key; returns
     * null when the integration is absent.
     */
    internal fun createWishListService(): WishListService? {
        return getSimplisticIntegration()?.let { integration ->
            RetrofitHelper.createClient(getSimplisticUrl(), integration.key)
                .create(WishListService::class.java)
        }
    }

    // Moves the item of the given product to the front of the list.
    internal fun WishList.fixWishList(product: Storefront.Product): WishList {
        // Works on a copy and then assigns it back; null items are left unchanged. For product C,
        // items [A, B, C] become [C, A, B]; with no match the order stays the same.
        this.items?.toMutableList()?.let {
            it.firstOrNull { item ->
                item.productId == RawIdHelper.rawId(product)
            }?.let { matchingItem ->
                it.remove(matchingItem)
                it.add(0, matchingItem)
            }
            this.items = it.toList()
        }

        return this
    }

    internal fun getCtkHash(userId: String): String {
        // A stored hash that is not blank is returned as is for any userId; otherwise a hash is
        // computed from userId and saved. A null result becomes an empty string.
        return PreferencesHelper.getCtkHash().let { storedHash ->
            storedHash.takeUnless { it.isNullOrBlank() } ?: HmacSHA256Helper.encode("", userId).also { newToken ->
                PreferencesHelper.setCtkHash(newToken)
            }
        }.orEmpty()
    }

    /**
     * Callers use this only on non-empty lists; two or more errors collapse into one
     * MultipleExceptionsException, which does not carry the originals.
     */
    internal fun List<Throwable>.narrowToOneException(): Throwable {
        return if (this.size == 1) {
            this.first()
        } else {
            MultipleExceptionsException()
        }
    }
}
