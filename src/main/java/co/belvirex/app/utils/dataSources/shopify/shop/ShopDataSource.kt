/*
 * Fetches shop details by passing a freshly built ShopQueries query to
 * ShopifyHelper.observableCall and handing the root's shop to success.
 */
package co.belvirex.app.utils.dataSources.shopify.shop

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import com.shopify.buy3.Storefront

/**
 * Implementation of ShopDataSourceInterface.
 */
internal object ShopDataSource : ShopDataSourceInterface {

    override fun fetchShop(
        success: (Storefront.Shop) -> Unit,
        failure: (Exception) -> Unit
    ) {
        // The helper's return value is discarded, so callers get nothing back.
        ShopifyHelper.observableCall(
            query = ShopQueries.fetchShopQuery(),
            success = { queryRoot -> success(queryRoot.shop) },
            failure = failure
        )
    }
}
