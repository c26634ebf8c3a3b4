package co.belvirex.app.utils.dataSources.promobanners

import android.graphics.Color
import co.belvirex.app.models.promobanner.PromoBanner
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.PromoBannerDataSource
import co.belvirex.app.utils.dataSources.PromoBannerDataSourceInterface
import co.belvirex.app.utils.enums.PromoBannerDiscountType
import co.belvirex.app.utils.extensions.shopify.compareAtPrice
import co.belvirex.app.utils.extensions.shopify.price
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront

/**
 * Promo banners of the settings' config: the banner shown on a product cell, and the cart promos
 * calculated by the backend.
 */
object PromoBannerRepository {

    private val dataSource: PromoBannerDataSourceInterface = PromoBannerDataSource

    val promoBannerIsEnabled: Boolean
        get() = BelvirexConfiguration.isPromoBannerEnabled

    /**
     * Sends the cart to the promo calculation and writes the returned promo properties into the
     * matching cart items' attributes. block runs afterwards, also when the calculation fails.
     */
    fun onCartProductsChange(block: () -> Unit) {
        // Returned items are matched against this list as it was read before the request.
        val products = CartRepository.products
        val params = dataSource.formatCartDiscountJson(products, CartRepository.subtotal.toDouble(), CartRepository.itemsCount)
        // Items are matched by their variant id as a string. A returned id with no cart item is
        // skipped.
        dataSource.updateCartWithPromoBanners(params, success = { result ->
            dataSource.deserializeCartItemsFromPromoBannerJSON(result).forEach { item ->
                products.find { it.variant.id.toString() == item.id }?.customAttributes = item.customAttributes
            }
            block()
        }, failure = { block() })
    }

    /**
     * The first banner whose included collections hold the product (all products when it names
     * none) and whose excluded ones do not; null when no banner applies.
     */
    fun getPromoConfig(product: Storefront.Product): PromoBannerConfig? {
        if (!promoBannerIsEnabled) return null
        // Collections without a handle are ignored. A product with no handles matches only banners
        // that include nothing.
        val handles = product.collections?.edges?.mapNotNull { it?.node?.handle }.orEmpty()
        // Banners are tried in config order, and the first match wins. A regular-priced-only
        // banner skips products whose compare-at price is above their price.
        val banner = BelvirexConfiguration.settings?.promoConfig?.promoBanners?.firstOrNull { banner ->
            val include = banner.include?.collectionIncludes.handles()
            val exclude = banner.exclude?.collectionIncludes.handles()
            (include.isEmpty() || include.any { it in handles }) && exclude.none { it in handles } &&
                (banner.regularPricedOnly != true || product.compareAtPrice <= product.price)
        } ?: return null
        return banner.asConfig()
    }

    /**
     * Splits a comma list such as "a, b,,c" into [a, b, c]. Null gives an empty list.
     */
    private fun String?.handles() = this?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()

    /**
     * A percentage discount becomes the factor the price is multiplied by (20 % off gives 0.8); a
     * price discount is the promo price itself.
     */
    private fun PromoBanner.asConfig(): PromoBannerConfig {
        val type = discount?.discountType
        // A null discount leaves the amount null. Types other than percentage keep the amount as
        // sent.
        val amount = discount?.discount?.let { if (type == PromoBannerDiscountType.PERCENTAGE_DISCOUNT) 1 - it / 100 else it }
        // With no colors object the banner is white text on black. parseColor throws on a
        // malformed colour string.
        return PromoBannerConfig(
            text = if (displayMessaging == false) null else message,
            textColor = Color.parseColor(colors?.getTextOrFallback() ?: "#ffffff"),
            backgroundColor = Color.parseColor(colors?.getBackgroundOrFallback() ?: "#000000"),
            promoType = promoType,
            discountType = if (calculatePrice == false) null else type,
            discountAmount = amount
        )
    }
}
