/*
 * Keeps a single in-memory wishlist, fetches it from whichever wishlist data source is enabled,
 * and serves it in pages of eight. Paged reads go through getWishList, which loads and stores the
 * list on first use. They then look up that page's products by id through
 * ShopifyProductsDataSource. Add and remove calls forward to the chosen data source and replace
 * the stored wishlist with the one it returns. clearData drops the stored list, so the next read
 * fetches it again.
 */
package co.belvirex.app.utils.repositories.wishlist

import co.belvirex.app.models.WishItem
import co.belvirex.app.models.WishList
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.dataSources.wishlist.LocalWishlistDataSource
import co.belvirex.app.utils.dataSources.wishlist.SimplisticDataSource
import co.belvirex.app.utils.dataSources.wishlist.WishlistInterface
import co.belvirex.app.utils.exceptions.NoVariantsToRemoveFromWishlistException
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.shopify.variantsRawIds
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.Storefront
import kotlin.math.ceil

object WishListRepository : WishListRepositoryInterface {
    /**
     * One size is used for both variant pages and product pages.
     */
    private const val pageSize = 8
    private var wishList: WishList? = null
    /**
     * Both flags are read once, when the object is initialised, and nothing here reads them again.
     */
    private var isSimplisticEnabled = SimplisticDataSource.isEnabled()
    private var isLocalWishListEnabled = LocalWishlistDataSource.isEnabled()

    // Holds the raw ids of all the wishlisted variants; updated before the data source answers
    // and rolled back when it fails.
    override var cachedWishlistVariantsRawIds: MutableList<String> = mutableListOf()

    /**
     * The page count is the item count divided by eight and rounded up, so 17 items give 2.125,
     * which becomes 3 pages.
     */
    internal fun getTotalOfVariantsPages() = ceil(wishList?.items?.size.orZero() / pageSize.toFloat()).toInt()

    /**
     * Variants of the same product collapse to one id, so product pages count distinct products in
     * first-seen order. The list is rebuilt on every access.
     */
    private val wishlistProductsIds
        get() = wishList?.items?.map { it.productId }?.distinct() ?: emptyList()

    internal fun getTotalOfProductsPages() = ceil(wishlistProductsIds.size / pageSize.toFloat()).toInt()

    /**
     * The simplistic source wins when both are enabled. With neither enabled this returns null,
     * and the `?.` callers below then skip the call.
     */
    internal fun getDataSource(): WishlistInterface? {
        return when {
            isSimplisticEnabled -> {
                SimplisticDataSource
            }

            isLocalWishListEnabled -> {
                LocalWishlistDataSource
            }

            else -> null
        }
    }

    override val isWishListEnabled get() = isSimplisticEnabled || isLocalWishListEnabled

    override fun getWishListItems(
        page: Int,
        success: (List<ProductWithVariantId>, Boolean) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Pages are zero-based. Any page at or past the total returns an empty list flagged as
        // last, so with 3 pages, page 3 gets an empty list.
        getWishList(success = { wishList ->
            val isLastPage: Boolean = page >= getTotalOfVariantsPages()
            if (isLastPage) {
                success(emptyList(), isLastPage)
            } else {
                fetchProductWithVariantIdsFromWishlist(wishList, page, success, onError)
            }
        }, onError)
    }

    override fun getWishlistProducts(
        page: Int,
        success: (List<Storefront.Product>, Boolean) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        getWishList(success = { wishList ->
            val isLastPage: Boolean = page >= getTotalOfProductsPages()
            if (isLastPage) {
                success(emptyList(), isLastPage)
            } else {
                // This reads the stored wishlist rather than the lambda argument. They are the
                // same list, because getWishList stores what it fetches before calling back.
                fetchProductsFromWishlist(page, success, onError)
            }
        }, onError)
    }

    override fun getWishListVariantsIds(
        success: (List<String>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        getWishList({ wishList ->
            success(wishList.items.map { it.variantId })
        }, onError)
    }

    /**
     * No onError is passed, so when the fetch fails the listener is never called.
     */
    override fun checkInList(productId: String, listener: (Boolean) -> Unit) {
        getWishList(success = { wishlist ->
            listener(wishlist.items.any { it.productId == productId })
        })
    }

    override fun addItemToWishList(
        customerId: String?,
        variantRawId: String,
        product: Storefront.Product,
        listener: ((WishList?) -> Unit)?,
        onError: (Throwable) -> Unit
    ) {
        // The id is cached right away and removed again if adding fails.
        cachedWishlistVariantsRawIds.add(variantRawId)
        // When getDataSource returns null, the run block removes the id again and reports an
        // error.
        getDataSource()?.addItemToWishlist(
            customerId,
            variantRawId,
            product,
            wishList,
            listener = {
                wishList = it
                listener?.invoke(it)
            },
            onError = {
                cachedWishlistVariantsRawIds.remove(variantRawId)
                onError(it)
            }
        ) ?: run { cachedWishlistVariantsRawIds.remove(variantRawId); onError(Exception("Failed to add item to wishlist")) }
    }

    override fun removeVariantFromWishList(
        customerId: String?,
        variant: Storefront.ProductVariant,
        listener: ((WishList?) -> Unit)?,
        onError: (Throwable) -> Unit
    ) {
        // This path leaves cachedWishlistVariantsRawIds unchanged. If no data source is enabled,
        // neither callback runs.
        getDataSource()?.removeVariantFromWishList(
            customerId,
            variantRawId = RawIdHelper.rawId(variant),
            listener = {
                wishList = it
                listener?.invoke(it)
            },
            onError = onError
        )
    }

    override fun removeProductFromWishList(
        product: Storefront.Product,
        listener: ((WishList?) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Only the product's variants that are currently cached count as wishlisted. If there are
        // none, the data source is never called.
        val wishlistedVariantRawIds = product.variantsRawIds(RawIdHelper).filter { cachedWishlistVariantsRawIds.contains(it) }
        if (wishlistedVariantRawIds.isEmpty()) {
            onError?.invoke(NoVariantsToRemoveFromWishlistException())
            return
        }
        // The ids leave the cache before the user id is known. Both the data-source failure and
        // the user-id failure add them back.
        cachedWishlistVariantsRawIds.removeAll(wishlistedVariantRawIds)
        UserRepository.getUserId({ customerId ->
            getDataSource()?.removeVariantsFromWishList(
                customerId,
                variantsRawIds = wishlistedVariantRawIds,
                listener = {
                    wishList = it
                    listener?.invoke(it)
                },
                onError = {
                    cachedWishlistVariantsRawIds.addAll(wishlistedVariantRawIds)
                    onError?.invoke(it)
                }
            )
        }, {
            cachedWishlistVariantsRawIds.addAll(wishlistedVariantRawIds)
            onError?.invoke(it)
        })
    }

    /**
     * The cache is replaced wholesale with the stored wishlist's variant ids. If a wishlist is
     * already stored, no fetch happens.
     */
    override fun refreshCachedWishlistVariantsIds(success: () -> Unit, onError: (Throwable) -> Unit) {
        getWishList({ wishlist ->
            cachedWishlistVariantsRawIds = wishlist.items.map { it.variantId }.toMutableList()
            success()
        }, onError)
    }

    override fun clearData() {
        wishList = null
    }

    // Uses the stored wishlist when there is one, otherwise fetches and stores it.
    private fun getWishList(
        success: (WishList) -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // The local val shadows the mutable property so the else branch gets a non-null smart
        // cast.
        when (val wishList = wishList) {
            null -> {
                // With no data source enabled, neither success nor onError is invoked.
                getDataSource()?.fetchWishlist(
                    success = {
                        this.wishList = it
                        success(it)
                    },
                    onError = {
                        onError?.invoke(it)
                    }
                )
            }

            else -> {
                success(wishList)
            }
        }
    }

    internal fun fetchProductWithVariantIdsFromWishlist(
        wishList: WishList,
        page: Int,
        success: (List<ProductWithVariantId>, Boolean) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The query takes one product id per page item, so it can repeat ids. Results are matched
        // back per item, which means two variants of one product yield two entries, and items
        // whose product is missing from the results are dropped. The last-page flag is page ==
        // total - 1, so page 2 of 3 is last.
        ShopifyProductsDataSource.findProductsById(
            getPageVariantsIds(wishList, page),
            success = { products ->
                val productWithVariantId = getPageVariants(wishList, page).mapNotNull { wishListItem ->
                    products.firstOrNull { it.id.toString() == wishListItem.fullProductId }?.let { product ->
                        ProductWithVariantId(product, wishListItem.variantId)
                    }
                }
                success(productWithVariantId, page == getTotalOfVariantsPages() - 1)
            },
            failure = onError
        )
    }

    internal fun fetchProductsFromWishlist(
        page: Int,
        success: (List<Storefront.Product>, Boolean) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        ShopifyProductsDataSource.findProductsById(
            getPageProductsIds(page),
            success = { products ->
                success(products, page == getTotalOfProductsPages() - 1)
            },
            failure = onError
        )
    }

    private fun getPageVariantsIds(wishList: WishList, page: Int): List<String> =
        getPageVariants(wishList, page).map { it.fullProductId }

    /**
     * Take 17 items as an example. Page 1 has start 8, and 16 ≤ 16, so it covers items 8 to 15.
     * Page 2 has start 16, and 24 is past the last index, so end becomes 17 and the page holds
     * only item 16.
     */
    private fun getPageVariants(wishList: WishList, page: Int): List<WishItem> {
        val listLastIndex = wishList.items.size - 1
        val start = page * pageSize
        if (start > listLastIndex) return listOf()
        val end = (start + pageSize).takeIf { it <= listLastIndex } ?: listLastIndex.inc()
        return wishList.items.subList(start, end)
    }

    /**
     * The slicing matches getPageVariants but runs over distinct product ids, and each id is
     * converted with asFullProductId before the lookup.
     */
    private fun getPageProductsIds(page: Int): List<String> {
        val listLastIndex = wishlistProductsIds.size - 1
        val start = page * pageSize
        if (start > listLastIndex) return listOf()
        val end = (start + pageSize).takeIf { it <= listLastIndex } ?: listLastIndex.inc()
        return wishlistProductsIds.subList(start, end).map { it.asFullProductId }
    }
}
