package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.addAsFirst
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import com.shopify.buy3.Storefront

/**
 * Wishlist kept on the device in preferences; customerId and onError are accepted for the shared
 * interface but never used here.
 */
object LocalWishlistDataSource : WishlistInterface {

    // Fetches the local wishlist integration
    private fun getLocalWishListIntegration(): Integration? =
        IntegrationsValues.getIntegration(IntegrationsValues.LOCAL_WISHLIST)

    /*
    *   This method is used to check if the Local Wishlist is enabled.
    */
    override fun isEnabled() = getLocalWishListIntegration()?.enabled ?: false

    /*
    *   This method is used to fetch the list of items the user currently has on the local wishlist
    */
    override fun fetchWishlist(
        success: (WishList) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Any exception while reading preferences is replaced by a generic error, so the original
        // cause is not passed on.
        try {
            // Retrieving the current wishlist
            success(PreferencesHelper.getLocalWishlist())
        } catch (e: Exception) {
            onError(Throwable("Error fetching local wishlist"))
        }
    }

    /*
    * This method is used when adding an item to the wishlist
    */
    override fun addItemToWishlist(
        customerId: String?,
        variantRawId: String,
        product: Storefront.Product,
        wishList: WishList?,
        listener: ((WishList)->Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Retrieve current wishlist
        val items = getItems()

        // Retrieve the ids to add
        val productHandle = product.handle
        // The wish item stores the product's handle and raw id next to the variant id, so entries
        // can be matched by variant later.
        val productId = RawIdHelper.rawId(product)

        // Add product on top
        items.addAsFirst(
            WishItem(
                handle = productHandle,
                productId = productId,
                variantId = variantRawId
            )
        )

        // Update wishlist
        updateWishlist(items, listener)
    }


    /*
    *   This method is used to remove a variant from the wishlist
    */
    override fun removeVariantFromWishList(
        customerId: String?,
        variantRawId: String,
        listener: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Retrieve current wishlist
        val items = getItems()

        // Remove the variant id
        items.removeAll { it.variantId == variantRawId }

        // Update wishlist
        updateWishlist(items, listener)
    }

    /*
    *   This method is used to remove multiple variants from the wishlist
    */
    override fun removeVariantsFromWishList(
        customerId: String?,
        variantsRawIds: List<String>,
        listener: ((WishList) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Get variants ids to be removed
        // Each id is removed and saved separately, so the listener fires once per id; an empty
        // list saves nothing and never calls the listener.
        for (variantId in variantsRawIds) {
            removeVariantFromWishList(customerId, variantId, listener, onError)
        }
    }

    /**
     * Returns a mutable copy so edits stay local until updateWishlist writes them back.
     */
    private fun getItems(): MutableList<WishItem> {
        return PreferencesHelper.getLocalWishlist().items.toMutableList()
    }

    /**
     * Reads the stored wishlist again, swaps in the new items and writes it back, keeping the
     * other fields as they were before calling the listener.
     */
    private fun updateWishlist(items: MutableList<WishItem>, listener: ((WishList) -> Unit)?) {
        // Retrieve current wishlist
        val wishlist = PreferencesHelper.getLocalWishlist()

        // Update items
        wishlist.items = items

        // Save the updated value
        PreferencesHelper.setLocalWishlist(wishlist)

        // Success callback
        listener?.invoke(wishlist)
    }

}
