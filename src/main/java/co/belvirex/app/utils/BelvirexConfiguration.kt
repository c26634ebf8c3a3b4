/*
 * Holds the loaded app record and shop in one process-wide object. Every setting, theme value and
 * payment option is derived from them again on each read, so these values change as soon as app or
 * shop is reassigned.
 */
package co.belvirex.app.utils

import co.belvirex.app.models.app.App
import co.belvirex.app.models.settings.SettingsBlock

import com.shopify.buy3.Storefront

object BelvirexConfiguration : BelvirexConfigurationInterface {

    override var app: App? = null
    override var shop: Storefront.Shop? = null
    override var processedMultiBlocks: HashMap<String, List<SettingsBlock>>? = HashMap()

    override val settings get() = app?.settings
    override val themeOptions get() = settings?.themeOptions
    /**
     * fontV2 wins, and font is used only when fontV2 is null.
     */
    override val fontTheme get() = themeOptions?.fontV2 ?: themeOptions?.font
    override val multiBlocks get() = settings?.getMultiBlocks()
    override val color1 get() = themeOptions?.color1
    override val color2 get() = themeOptions?.color2
    override val color3 get() = themeOptions?.color3
    override val menuIcon get() = themeOptions?.menuIcon
    override val cartIcon get() = themeOptions?.cartIcon
    override val paymentSettings get() = shop?.paymentSettings
    /**
     * The comparison with true yields false, not null, when no app or theme is loaded.
     */
    override val isPromoBannerEnabled get() = themeOptions?.isPromoBannerEnabled == true
    override val isVendorEnabled get() = themeOptions?.isVendorEnabled == true

    /**
     * Falls back to the first multi-block's blocks when no name matches, including a null name,
     * and also when the matching block's blocks are null. The result is null only when there are
     * no multi-blocks or the chosen one has no blocks.
     */
    override fun getMultiBlockBlocks(multiBlockName: String?): List<SettingsBlock>? {
        return multiBlocks?.find { it.name == multiBlockName }?.blocks ?:
            multiBlocks?.firstOrNull()?.blocks
    }
}
