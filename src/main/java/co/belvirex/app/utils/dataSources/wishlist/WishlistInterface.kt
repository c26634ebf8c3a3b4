package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishList
import com.shopify.buy3.Storefront

/**
 * Contract for loading and editing the wishlist; every operation reports through a success
 * callback that receives a WishList, or an error callback with the Throwable.
 */
interface WishlistInterface {

    /**
     * Exposes whether the wishlist is enabled; nothing in this interface makes the other methods
     * check it, so each implementation decides.
     */
    fun isEnabled(): Boolean

    /**
     * Both callbacks are required here, unlike the edit methods, where the listener and onError
     * may be null.
     */
    fun fetchWishlist(
        success: (wishList: WishList) -> Unit,
        onError: (throwable: Throwable) -> Unit
    )

    /**
     * @param customerId the customer id
     * @param variantRawId the variant raw id
     * @param product the Shopify product
     * @param wishList the wishlist, if any
     * @param listener the success listener
     * @param onError the error listener
     */
    fun addItemToWishlist(
        customerId: String?,
        variantRawId: String,
        product: Storefront.Product,
        wishList: WishList?,
        listener: ((wishList: WishList) -> Unit)?,
        onError: ((throwable: Throwable) -> Unit)? = null
    )

    /**
     * @param customerId the customer id
     * @param variantRawId the variant raw id
     * @param listener the success listener
     * @param onError the error listener
     */
    fun removeVariantFromWishList(
        customerId: String?,
        variantRawId: String,
        listener: ((wishList: WishList) -> Unit)?,
        onError: ((throwable: Throwable) -> Unit)? = null
    )

    /**
     * @param customerId the customer id
     * @param variantsRawIds the list of product variants raw ids
     * @param listener the success listener
     * @param onError the error listener
     */
    fun removeVariantsFromWishList(
        customerId: String?,
        variantsRawIds: List<String>,
        listener: ((wishList: WishList) -> Unit)?,
        onError: ((throwable: Throwable) -> Unit)? = null
    )
}
