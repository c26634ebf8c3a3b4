package co.belvirex.app.modules.quickopenproduct

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.utils.extensions.shopify.getAvailableSelectedOptions
import co.belvirex.app.utils.extensions.shopify.getAvailableVariants
import co.belvirex.app.utils.extensions.shopify.getFirstAvailableVariantBySelectedOption
import co.belvirex.app.utils.extensions.shopify.getFirstVariant
import co.belvirex.app.utils.extensions.shopify.getOptionsWithAvailableOptionsValues
import co.belvirex.app.utils.extensions.shopify.getVariantsMatchingSelectedOptions
import co.belvirex.app.utils.extensions.shopify.getVariantsObjects
import com.shopify.buy3.Storefront

/**
 * State of the quick add sheet: the product, its selected variant and the option rows built from
 * that variant. Choosing an option value selects the variant that has it together with the values
 * chosen for the other options.
 */
class QuickOpenProductViewModel : ViewModel() {

    /**
     * Set only through setProduct. While it is null, option clicks do nothing.
     */
    var product: Storefront.Product? = null
        private set
    val selectedVariant = MutableLiveData<Storefront.ProductVariant?>()
    val productOptions = MutableLiveData<List<ProductOption>>()

    /** Shows the product with the given variant selected, else its first available one. */
    fun setProduct(product: Storefront.Product, variant: Storefront.ProductVariant? = null) {
        this.product = product
        // Falls back to the first variant, available or not, when no variant is available.
        selectVariant(variant ?: product.getAvailableVariants().firstOrNull() ?: product.getFirstVariant())
    }

    fun onProductOptionValueClicked(option: ProductOption, selected: ProductOptionValue) {
        // The current values of every other option. The clicked option's own value is dropped so
        // the new one can replace it.
        val otherOptions = selectedVariant.value?.getAvailableSelectedOptions().orEmpty().filterNot { it.name == option.name }
        // When no variant combines the new value with the other choices, the selection stays
        // unchanged.
        product?.getVariantsObjects()?.getVariantsMatchingSelectedOptions(otherOptions)
            ?.firstOrNull { variant -> variant.getAvailableSelectedOptions().any { it.name == option.name && it.value == selected.value } }
            ?.let { selectVariant(it) }
    }

    /** No variant has this value with the other current choices: the first available one with it is taken. */
    fun onUnavailableOptionValueClicked(option: ProductOption, selected: ProductOptionValue) {
        product?.getFirstAvailableVariantBySelectedOption(option.name.orEmpty(), selected)?.let { selectVariant(it) }
    }

    /**
     * The option rows are rebuilt from the new variant, so their availability always follows the
     * selection.
     */
    private fun selectVariant(variant: Storefront.ProductVariant?) {
        selectedVariant.value = variant
        productOptions.value = product?.getOptionsWithAvailableOptionsValues(variant).orEmpty()
    }
}
