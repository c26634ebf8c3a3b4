package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.models.WishList
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.shopify.buy3.Storefront

/**
 * Contract for wish list storage. Success callbacks default to null, so callers may fire and
 * forget, but onError is required everywhere except removeProductFromWishList, where it may be
 * null. The paged getters take a page number and pass a Boolean alongside each result list.
 * getCachedWishlistVariantsRawIds returns at once with no request, so it only reflects the state
 * as of the last refreshCachedWishlistVariantsIds; clearData drops that cached state. customerId
 * is nullable on add and remove, so implementations must handle a missing customer.
 */
interface WishListRepositoryInterface {

    /**
     * Add product to the user WishList.
     * @param customerId The id of the customer
     * @param variantRawId The variant Id item to add
     * @param product The Shopify product
     * @param listener The closure called when the request succeeds
     * @param onError The closure called when the request fails
     */
    fun addItemToWishList(customerId: String?, variantRawId: String, product: Storefront.Product, listener: ((WishList?) -> Unit)? = null, onError: (Throwable) -> Unit)

    /**
     * Remove variant from the user WishList.
     *
     * @param customerId The id of the customer
     * @param variant The variant to remove
     * @param listener The closure called when the request succeeds
     * @param onError The closure called when the request fails
     */
    fun removeVariantFromWishList(customerId: String?, variant: Storefront.ProductVariant, listener: ((WishList?) -> Unit)? = null, onError: (Throwable) -> Unit)

    /**
     * Remove product from the user WishList.
     * @param product The product to remove
     * @param listener The closure called when the request succeeds
     * @param onError The closure called when the request fails
     */
    fun removeProductFromWishList(product: Storefront.Product, listener: ((WishList?) -> Unit)? = null, onError: ((Throwable) -> Unit)?)

    /**
     * Get the Wish List Items for current logged in user.
     * @param page The current page, since results are paginated
     * @param success The closure called when the request succeeds, will now contain the ProductWithVariantId list.
     * @param onError The closure called when the request fails, will now contain the error.
     */
    fun getWishListItems(page: Int, success: (List<ProductWithVariantId>, Boolean) -> Unit, onError: (Throwable) -> Unit)

    /**
     * Get the Wish List item variants ids for current logged in user.
     * @param success The closure called when the request succeeds, will now contain the variant ids list.
     * @param onError The closure called when the request fails, will now contain the error.
     */
    fun getWishListVariantsIds(success: (variantsIds: List<String>) -> Unit, onError: (Throwable) -> Unit)

    /**
     * Gets Shopify products for the current logged in user.
     * @param page The current page, since results are paginated
     * @param success The closure called when the request succeeds, will now contain Product list.
     * @param onError The closure called when the request fails, will now contain the error.
     */
    fun getWishlistProducts(page: Int, success: (List<Storefront.Product>, Boolean) -> Unit, onError: (Throwable) -> Unit)

    /**
     * @return true if Wishlist feature is enabled, false otherwise
     */
    val isWishListEnabled: Boolean

    /**
     * Checks if the product with the given id is in the wish list.
     */
    fun checkInList(productId: String, listener: (inList: Boolean) -> Unit)

    /**
     * Get the cached wish list variants Ids.
     */
    val cachedWishlistVariantsRawIds: List<String>

    /**
     * Refreshes the cached wish list variants Ids.
     */
    fun refreshCachedWishlistVariantsIds(success: () -> Unit, onError: (Throwable) -> Unit)

    /**
     * Clears the cached wishlist data
     */
    fun clearData()
}
