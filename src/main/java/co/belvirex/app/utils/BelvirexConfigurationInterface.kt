/*
 * Declares the configuration contract: three mutable sources (app, shop, processed multi-blocks),
 * read-only values derived from them, and a lookup of blocks by multi-block name.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.app.App
import co.belvirex.app.models.settings.MultiBlock
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.models.settings.ThemeOptions

import com.shopify.buy3.Storefront

interface BelvirexConfigurationInterface {

    var app: App?
    var shop: Storefront.Shop?
    var processedMultiBlocks: HashMap<String, List<SettingsBlock>>?

    val settings: Settings?
    val themeOptions: ThemeOptions?
    val fontTheme: String?
    val multiBlocks: List<MultiBlock>?
    val isPromoBannerEnabled: Boolean
    val isVendorEnabled: Boolean

    val color1: String?
    val color2: String?
    val color3: String?
    val menuIcon: String?
    val cartIcon: String?
    val paymentSettings: Storefront.PaymentSettings?

    fun getMultiBlockBlocks(multiBlockName: String? = null): List<SettingsBlock>?
}
