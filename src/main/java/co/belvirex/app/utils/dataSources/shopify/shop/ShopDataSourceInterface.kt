package co.belvirex.app.utils.dataSources.shopify.shop

import com.shopify.buy3.Storefront

/**
 * Interface for Shop data source operations.
 */
internal interface ShopDataSourceInterface {

    /**
     * Fetch shop information from Shopify.
     *
     * @param success Callback invoked with the Shop object on success
     * @param failure Callback invoked with the exception on failure
     */
    fun fetchShop(
        success: (Storefront.Shop) -> Unit,
        failure: (Exception) -> Unit
    )
}
