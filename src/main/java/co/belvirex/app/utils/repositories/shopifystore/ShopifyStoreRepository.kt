/*
 * Answers store-specific questions by comparing the configured Shopify store name against fixed
 * names. It picks cart-wording resources, and uses messages from the theme options, falling back
 * to string resources when they are absent. Every property is a getter, so it reflects the
 * configuration at the moment it is read. Tests can replace the resource lookup through reset.
 */
package co.belvirex.app.utils.repositories.shopifystore

import androidx.annotation.VisibleForTesting

import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.equalsToAtLeastOne
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface

object ShopifyStoreRepository: ShopifyStoreRepositoryInterface {
    /**
     * Replaced by reset. It defaults to the application-wide resource repository.
     */
    private var resourceRepository: ResourceRepositoryInterface = ResourceRepository

    private val shopifyStore
        get() = BelvirexConfiguration.app?.shopifyStore

    /**
     * Every store except theayurveda-experience gets the bag wording, including when the store
     * name is null.
     */
    override val myCartRes: Int
        get() = when (shopifyStore) {
            "theayurveda-experience" -> R.string.my_cart
            else -> R.string.my_bag
        }

    override val addToCartRes: Int
        get() = when (shopifyStore) {
            "theayurveda-experience" -> R.string.add_to_cart
            else -> R.string.add_to_bag
        }

    override val addCheckoutNotesMessage: String
        get() = BelvirexConfiguration.themeOptions?.checkoutNotesMessage ?: ResourceRepository.getString(R.string.add_order_notes)

    /**
     * The theme message is used whenever it is set, and only a null value falls back to the
     * resource string.
     */
    override val foursixtyHeaderMessage: String
        get() = BelvirexConfiguration.themeOptions?.foursixtyHeaderMessage ?: resourceRepository.getString(R.string.four_sixty_header_message)

    override fun checkStore(vararg names: String): Boolean = shopifyStore.equalsToAtLeastOne(*names)

    /**
     * Requires both one of the two named stores and the theme option for variant images in the
     * dropdown.
     */
    override val isStoreWithImageOnColorOption: Boolean
        get() = shopifyStore.equalsToAtLeastOne("kappa-us", "dressbarnonline-dev") && BelvirexConfiguration.themeOptions?.showVariantImagesInVariantDropdown.orFalse()

    override val isDoseOfColors: Boolean
        get() = shopifyStore == "dose-of-colors"

    override val isUrbanPlanet: Boolean
        get() = shopifyStore == "urbanplanet"

    override val isFIGS: Boolean
        get() = shopifyStore == "figsscrubs"

    override val isKappa: Boolean
        get() = shopifyStore == "kappa-us"

    override val isDressBarn: Boolean
        get() = shopifyStore == "dressbarnonline-dev"

    @VisibleForTesting
    fun reset(resourceRepository: ResourceRepositoryInterface) {
        this.resourceRepository = resourceRepository
    }
}
