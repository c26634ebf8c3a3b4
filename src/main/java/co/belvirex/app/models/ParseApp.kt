/*
 * Builds an App model from a Parse "Apps" record. Each value is read lazily on first access and
 * cached: strings come through delegates, images become file URLs, and the settings and drop
 * fields are decoded from JSON with Gson. After decoding, settings is patched with the raw promo
 * banner maps from the stored settings config and with any drop pages. Reading getAsApp loads
 * every field it passes, and storeLocators in turn triggers settings.
 */
package co.belvirex.app.models

import co.belvirex.app.models.app.App
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.drop.Drop
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.utils.delegates.ParseStringDelegate
import co.belvirex.app.utils.extensions.getJson

import com.google.gson.Gson
import com.parse.ParseClassName
import com.parse.ParseObject

import java.util.ArrayList
import java.util.HashMap

@ParseClassName("Apps")
class ParseApp: ParseObject()
{

    /**
     * A missing or non-Boolean value falls back to true.
     */
    private val nativeCheckout: Boolean
                by lazy { get( "nativeCheckout" ) as? Boolean ?: true }

    private var shopifyApiKey: String? by ParseStringDelegate()
    private var shopifyStore: String? by ParseStringDelegate()
    private var createdAt: String? by ParseStringDelegate()

    /**
     * Decoded once; a null decode result skips both patches below.
     */
    val settings: Settings?
            by lazy { Gson().fromJson(this.getJson("settings"), Settings::class.java)?.apply {
                promoConfig?.apply {
                    promoBannersRaw = ((get("settings") as? ParseObject)?.get("config") as? HashMap<String,*>)
                        ?.get("promos") as? ArrayList<HashMap<String, Any>>
                }

                // the drop's pages, when there are any, become the multi-block sections
                drop?.pages?.let { pages ->
                    if(pages.isNotEmpty()){
                        // Only a non-empty page list replaces the sections, so a null or empty
                        // list keeps the decoded ones.
                        multiBlockSections = pages
                    }
                }
            }}

    private val mainLogo: String? by lazy { this.getParseFile("mainLogo")?.url }
    private val appIcon: String? by lazy { this.getParseFile("appIcon")?.url }
    var title: String? by ParseStringDelegate()

    /**
     * Configs whose storeLocator is null are dropped, and missing settings give an empty list.
     */
    private val storeLocators: List<StoreLocator>
        by lazy { settings?.storeLocatorConfigs?.mapNotNull {
            it.storeLocator
        } ?: emptyList() }

    fun getAsApp(): App =
        App(shopifyApiKey, shopifyStore, createdAt, settings, mainLogo, appIcon, title, nativeCheckout, storeLocators)

    val drop: Drop?
            by lazy {
                // Any decoding failure gives null instead of throwing.
                try {
                    Gson().fromJson(this.getJson("drop"), Drop::class.java)
                } catch (e: Exception) {
                    null
                }
            }
}
