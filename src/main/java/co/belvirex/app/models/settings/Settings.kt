/*
 * The root Gson model of the app's settings document, with one nested model per section. List
 * fields that have defaults keep an empty list when the key is missing from the JSON. The helper
 * methods derive collection ids for navigation, the casing of the menu, and a multi-block list
 * that always has at least one entry.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Settings {

    @SerializedName("objectId")
    @Expose
    var objectId: String? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null

    @SerializedName("blocks")
    @Expose
    var blocks: List<SettingsBlock>? = null

    @SerializedName("multiBlockSections")
    @Expose
    var multiBlockSections: List<MultiBlock> = listOf()

    @SerializedName("themeOptions")
    @Expose
    var themeOptions: ThemeOptions? = null

    @SerializedName("settings")
    @Expose
    var settings: InnerSettings? = null

    @SerializedName("menu")
    @Expose
    var menu: List<SettingsMenu>? = null

    @SerializedName("navigation")
    @Expose
    var navigationItems: List<NavigationItem>? = null

    @SerializedName("config")
    @Expose
    var promoConfig: PromoConfig? = null

    @SerializedName("integrations")
    @Expose
    var integrations: List<Integration> = listOf()

    @SerializedName("filters")
    @Expose
    var filterCategories: List<FilterCategory> = listOf()

    @SerializedName("paymentMethods")
    @Expose
    var paymentMethods: List<PaymentMethod> = listOf()

    @SerializedName("locations")
    @Expose
    var storeLocatorConfigs: List<StoreLocatorConfig> = listOf()

    /**
     * Yields one id per navigation item: its own collectionId, else its first sub-item's, else 0L.
     * For example, [{collectionId 5}, {items [{collectionId 9}]}, {}] gives [5, 9, 0]. Returns
     * null only when navigationItems is null.
     */
    fun getNavigationItemsIds(): List<Long>? {
        return navigationItems?.map { navigationItem ->
            navigationItem.collectionId ?: navigationItem.subItems?.firstOrNull()?.collectionId ?: 0L
        }
    }

    fun isMenuUpperCase(): Boolean? {
        // Only the last character of the first menu title is checked: "SHOP" gives true and "Shop"
        // gives false. The result is null if the menu, its first entry or its title is missing, or
        // if the title is empty.
        return menu?.firstOrNull()?.title?.lastOrNull()?.isUpperCase()
    }

    fun getMultiBlocks(): List<MultiBlock> {
        // With no sections, the top-level blocks are wrapped in one MultiBlock with an empty name,
        // so the result is never empty.
        return if (multiBlockSections.isEmpty()) listOf(MultiBlock("", blocks = blocks ?: listOf())) else multiBlockSections
    }
}
