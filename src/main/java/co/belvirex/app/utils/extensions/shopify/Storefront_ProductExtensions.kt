/*
 * Extension functions on Shopify's Storefront.Product that turn its variants, images, options and
 * tags into prices, URLs, colour and tag resources, analytics models and option-picker models.
 * Nearly every variant lookup goes through getVariantsObjects, which sorts by price, so "first"
 * means the cheapest variant; price, compareAtPrice and getFirstVariant all read that one variant.
 * Store flags on ShopifyStoreRepository change the behaviour: isFIGS filters images and titles,
 * isKappa hides an option, and isDressBarn enables the clearance tag. The option picker is built
 * from getAvailableProductOptions and getOptionIndexesWithMatchingVariant, and both walk the same
 * filtered option list.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.R
import co.belvirex.app.analytics.models.ProductAnalyticsModel
import co.belvirex.app.models.ProductOption
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.models.app.ProductWithVariant
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.constants.ShopifyConstants
import co.belvirex.app.utils.enums.ProductTagTypes
import co.belvirex.app.utils.extensions.containsAny
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.removeGenderPrefix
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RawIdHelperInterface
import co.belvirex.app.utils.pokos.ProductTagData
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import com.shopify.buy3.Storefront
import java.math.BigDecimal

fun Storefront.Product.getVariantsObjects(): List<Storefront.ProductVariant>? {
    // Sorts ascending by safePrice, so any caller that takes firstOrNull gets the lowest-priced
    // variant, whether or not it is for sale.
    return variants.edges.map { it.node }.sortedBy { it.safePrice }
}

fun Storefront.Product.getAvailableVariants(): List<Storefront.ProductVariant> {
    // Keeps the price order, and gives an empty list when no variant is for sale.
    return getVariantsObjects()?.filter { it.availableForSale } ?: emptyList()
}

fun Storefront.Product.getVariantsList(): List<String> {
    return getVariantsObjects()?.map { it.title } ?: emptyList()
}

val Storefront.Product.price: BigDecimal get() {
    // The product price is the cheapest variant's price, even when that variant is sold out.
    return getVariantsObjects()?.firstOrNull().safePrice
}

val Storefront.Product.compareAtPrice: BigDecimal get() {
    // Reads compareAtPrice from the same cheapest variant as price, and falls back to zero when it
    // is absent.
    return getVariantsObjects()
        ?.firstOrNull()
        ?.compareAtPrice ?: BigDecimal.ZERO
}

fun Storefront.Product.getImagesObjects(): List<Storefront.Image> {
    val images = images.edges.map { it.node }
    // For FIGS, drops each image whose alt text contains any filtered tag, ignoring case; every
    // image helper below sees only the remaining images.
    return if (ShopifyStoreRepository.isFIGS) {
        images.filter { image ->
            !image.altText.containsAny(
                values = ShopifyConstants.figsFilteredAltTags,
                ignoreCase = true
            )
        }
    } else {
        images
    }
}

fun Storefront.Product.getShopUrl(): String {
    return "${BelvirexConfiguration.shop?.primaryDomain?.url}/products/$handle"
}

fun Storefront.Product.getImage(): String? {
    return getImagesObjects().firstOrNull()?.transformedSrc
}

fun Storefront.Product.getImagesUrls(): List<String> {
    return getImagesObjects().map { it.transformedSrc }
}

fun Storefront.Product.variantsRawIds(rawIdHelper: RawIdHelperInterface): List<String> {
    return getVariantsObjects()?.map { rawIdHelper.rawId(it) } ?: emptyList()
}

/**
 * Returns an image url transformed to the requested params
 */
fun Storefront.Product.imageWithSize(size: Int): String? {
    // Sizes only the first image left after filtering, and gives null when there is none.
    return getImagesObjects().firstOrNull()?.let {
        it.urlWithSize(size)
    }
}

fun Storefront.Product.getMatchingOrFirstAvailableVariant(variantId: String?): Storefront.ProductVariant? {
    // A matching variant that is sold out is discarded. For example, with a requested id that is
    // sold out, the result is the cheapest available variant; with nothing available, it is null.
    return getVariantsObjects()
        ?.firstOrNull { RawIdHelper.rawId(it) == variantId }
        ?.takeIf { it.availableForSale }
        ?: getAvailableVariants().firstOrNull()
}

fun Storefront.Product.getFirstVariant(): Storefront.ProductVariant? {
    return getVariantsObjects()?.firstOrNull()
}

/**
 * Returns the variant that match all the given selected options
 * or null if there is no matching variant
 */
fun Storefront.Product.variantFromMatchingSelectedOptions(
    selectedOptions: List<Storefront.SelectedOption>
): Storefront.ProductVariant? {
    // Variants are tried in price order, and the first one whose options contain every selected
    // name/value pair wins. With an empty selectedOptions the inner loop never runs, so the result
    // is null.
    getVariantsObjects()?.forEach { variant ->
        var matches = 0

        // Example: for selections Size=M and Color=Red, a variant with Size=M and Color=Blue
        // reaches only 1 match out of 2, so the search moves to the next variant.
        selectedOptions.forEach { option ->
            val matchingOption = variant
                .getAvailableSelectedOptions()
                .firstOrNull { it.name == option.name && it.value == option.value }

            if (matchingOption != null) matches++

            if (matches == selectedOptions.size) return variant
        }
    }

    return null
}

/**
 * Returns the indexes per each product option, that selected
 * variant following options values (-1 when the value is not found).
 *
 * Example: [0, 0, 2]
 */
fun Storefront.Product.getOptionIndexesWithMatchingVariant(
    variant: Storefront.ProductVariant
): List<Int>? {
    // An entry is added only for options the variant has a value for, so the list can be shorter
    // than the options, and later indexes then shift.
    val optionIndexes = mutableListOf<Int>()

    getAvailableProductOptions().forEach { productOption ->
        variant.getAvailableSelectedOptions()
            .firstOrNull { selectedOption -> selectedOption.name == productOption.name }
            ?.value
            ?.let { value ->
                val index = productOption.values.indexOfFirst { it == value }
                // This is -1 when the variant's value is not among the option's values.
                optionIndexes.add(index)
            }
    }

    return optionIndexes
}

fun List<Storefront.Product>.asProductWithVariantList() = map {
    // Pairs each product with its cheapest variant, or null when it has none.
    ProductWithVariant(it, it.getVariantsObjects()?.firstOrNull())
}

fun Storefront.Product.getProductNameWithVendor(isVendorEnabled: Boolean): String {
    val vendor = if (isVendorEnabled) {
        "${this.vendor} - "
    } else {
        ""
    }
    // Example: vendor "Acme" and title "Tee" give "Acme - Tee" when enabled, or "Tee" otherwise.
    return vendor + filteredTitle
}

val Storefront.Product.filteredTitle: String get() {
    return if(ShopifyStoreRepository.isFIGS) {
        title.removeGenderPrefix()
    } else {
        title
    }
}

fun Storefront.Product.itemUrl(domain: String): String {
    return "https://$domain/products/${handle}"
}

fun Storefront.Product.getPriceColor(hasAppliedPromoBannerDiscount: Boolean): Int {
    // Gray only when there is no markdown (for example compareAtPrice 0 against price 20) and no
    // banner discount. Compare-at 30 against price 20 takes the discount colour.
    return if (compareAtPrice <= price && !hasAppliedPromoBannerDiscount) {
        R.color.price_gray
    } else {
        getDiscountPriceColor()
    }
}

fun Storefront.Product.getDiscountPriceColor(): Int {
    // Red-brown only for clearance products, which requires the DressBarn store.
    return when(getShowClearanceTag()) {
        true -> R.color.price_red_brown
        else -> R.color.price_red
    }
}

val Storefront.Product.maxPrice: Double get() {
    // When compareAtPrice is zero, this is simply the price.
    return maxOf(compareAtPrice.toDouble(), price.toDouble())
}

fun Storefront.Product.getAvailableProductOptions(): List<Storefront.ProductOption> {
    return if (ShopifyStoreRepository.isKappa) {
        // For Kappa, the "Style Number" option is hidden; index-based picker code relies on this
        // same filtered list.
        options.filter { it.name != "Style Number" }
    } else {
        options
    }
}

// --- Tag Management
fun Storefront.Product.getProductTagData(): ProductTagData? {
    // Clearance takes priority over final sale, following getTagType.
    return when (getTagType()) {
        ProductTagTypes.CLEARANCE_TAG -> {
            ProductTagData(
                R.string.clearance_tag,
                R.color.white,
                R.drawable.bg_right_rounded_tag_red
            )
        }
        ProductTagTypes.FINAL_SALE_TAG -> ProductTagData(
            R.string.final_sale,
            R.color.price_red,
            R.drawable.bg_right_rounded_tag_gray
        )
        else -> null
    }
}

fun Storefront.Product.getShowClearanceTag(): Boolean {
    // Exact, case-sensitive tag match.
    return tags.contains("Clearance") &&
            ShopifyStoreRepository.isDressBarn
}

fun Storefront.Product.getShowFinalSaleTag(): Boolean {
    // Exact, case-sensitive tag match.
    return tags.contains("final sale")
}

fun Storefront.Product.getTagType(): ProductTagTypes {
    return when {
        getShowClearanceTag() -> ProductTagTypes.CLEARANCE_TAG
        getShowFinalSaleTag() -> ProductTagTypes.FINAL_SALE_TAG
        else -> ProductTagTypes.NONE
    }
}

fun Storefront.Product.toProductAnalyticsModel(): ProductAnalyticsModel {
    return ProductAnalyticsModel(
        rawId = RawIdHelper.rawId(this),
        title = this.title,
        type = this.productType,
        price = this.price,
        handle = this.handle
    )
}

// --- Options picker filtering logic
/**
 * Returns a list with all the product options and the product
 * options values, filtered by those which are available.
 */
fun Storefront.Product.getOptionsWithAvailableOptionsValues(
    selectedVariant: Storefront.ProductVariant?
): List<ProductOption> {
    // Gives an empty picker when the product has no variant list or no variant is selected.
    val variants = getVariantsObjects() ?: return emptyList()
    val selectedOptions = selectedVariant?.getAvailableSelectedOptions() ?: return emptyList()

    // Indexes line up with getAvailableProductOptions only when the variant has a value for every
    // option; a missing entry becomes 0 below.
    val matchingIndexes = getOptionIndexesWithMatchingVariant(selectedVariant) ?: emptyList()

    return getAvailableProductOptions().mapIndexed { index, productOption ->
        val availableOptionValues = productOption.getAvailableOptionValues(
            selectedOptions,
            variants
        )

        // A -1 index matches no value position, so no value of that option is marked selected.
        val selectedOptionIndex = matchingIndexes.getOrNull(index).orZero()

        val productOptionValuesWithSelected = productOption.getProductOptionValuesList(
            availableOptionValues,
            variants
        )
        // Used only for its side effect. Example: with selectedOptionIndex 2 and the value at
        // index 2 unavailable, no value is selected.
        productOptionValuesWithSelected.mapIndexed { optionValueIndex, optionValue ->
            optionValue.isSelected = selectedOptionIndex == optionValueIndex && optionValue.isAvailable
        }

        ProductOption(
            name = productOption.name,
            values = productOptionValuesWithSelected,
            selectionIndex = selectedOptionIndex
        )
    }
}

fun Storefront.Product.getFirstAvailableVariantBySelectedOption(
    optionName: String,
    optionValue: ProductOptionValue
): Storefront.ProductVariant? {
    // Returns the cheapest available variant that has this option value, checking the raw
    // selectedOptions rather than a filtered list.
    return getAvailableVariants().firstOrNull { variant ->
        variant.selectedOptions.any { option ->
            option.name == optionName && option.value == optionValue.value
        }
    }
}
