/*
 * Reads Shopify Storefront GraphQL objects and converts them into the app's own checkout, address,
 * money, discount, gift card, shipping and analytics models, or into plain lists and strings.
 * Paged connections are turned into lists by mapping each edge to its node, and the next-page
 * cursor is taken from the last edge. asCheckout is the largest conversion and calls the gift
 * card, shipping rate, money, address and discount mappers defined here. The option helpers work
 * as a chain: getAvailableOptionValues filters variants through
 * getVariantsMatchingSelectedOptions, and its result is passed to getProductOptionValuesList. Two
 * flags on ShopifyStoreRepository change the results: one adds colour images to option values, and
 * one hides the "Style Number" option from matching.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.R
import co.belvirex.app.analytics.models.CollectionAnalyticsModel
import co.belvirex.app.analytics.models.VariantAnalyticsModel
import co.belvirex.app.models.ProductOptionValue
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.GiftCard
import co.belvirex.app.models.checkout.LineItem
import co.belvirex.app.models.checkout.Money
import co.belvirex.app.models.checkout.Payment
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository

import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayAddress

import java.math.BigDecimal

/**
 * #Shop
 */
val Storefront.Shop?.lastProductCursor: String?
    get() {
        // Returns the cursor of the last loaded edge, which is what the next page request starts
        // after. It is null for a null shop, a missing connection or an empty page.
        return this?.products?.edges?.lastOrNull()?.cursor
    }

val Storefront.Shop?.productsItems: List<Storefront.Product>
    get() {
        // A null shop or a missing product connection gives an empty list, so callers never
        // receive null.
        return this?.products?.edges?.map { it.node } ?: emptyList()
    }

val Storefront.Shop.lastCursor: String?
    get() {
        // Works like lastProductCursor, but the receiver must be non-null.
        return products?.edges?.lastOrNull()?.cursor
    }

/**
 * #Checkout
 */
val Storefront.Checkout.itemsCount: Int
    get() {
        // Adds up quantities rather than counting lines, so two lines with quantities 2 and 3 give
        // 5.
        return lineItems.edges.sumBy { it.node.quantity }
    }

val Storefront.Checkout.products: List<Storefront.CheckoutLineItem>
    get() {
        return lineItems.edges.map { it.node }
    }

/**
 * Builds a new CheckoutAddress on each read. The email is always copied, while the name and
 * address fields keep CheckoutAddress defaults when shippingAddress is null.
 */
val Storefront.Checkout.shippingCheckoutAddress: CheckoutAddress
    get() {
        with(CheckoutAddress()) {
            // The qualified this is needed because inside with the bare email refers to the
            // CheckoutAddress being filled.
            this.email = this@shippingCheckoutAddress.email
            shippingAddress?.also { address ->
                this.firstName = address.firstName
                this.lastName = address.lastName
                this.street = address.address1
                this.unit = address.address2
                this.city = address.city
                this.state = address.province
                this.country = address.countryCode
                this.zipcode = address.zip
                this.phone = address.phone
            }
            return this
        }
    }

/**
 * Missing nested objects become null fields or, through orEmpty, empty lists, so list fields of
 * the result are never null. Line prices come from safePrice, which falls back to zero.
 */
fun Storefront.Checkout.asCheckout(): Checkout {
    return Checkout(
        id = id.toString(),
        appliedGiftCards = appliedGiftCards?.asGiftCards().orEmpty(),
        shippingRates = availableShippingRates?.shippingRates?.asShippingRates().orEmpty(),
        currencyCode = currencyCode?.name,
        email = email,
        lineItems = lineItems?.edges?.map { lineItem ->
            LineItem(
                title = lineItem.node.title,
                quantity = lineItem.node.quantity,
                price = lineItem.node.variant.safePrice,
                variantId = RawIdHelper.rawId(lineItem.node.variant)
            )
        }.orEmpty(),
        note = note,
        orderId = order?.id?.toString(),
        paymentDue = paymentDue,
        paymentDueV2 = paymentDueV2?.asMoney(),
        ready = ready,
        requiresShipping = requiresShipping,
        shippingAddress = shippingAddress?.asCheckoutAddress(this.email),
        appliedDiscounts = this.getAppliedDiscounts(),
        shippingLine = shippingLine?.asShippingRate(),
        subtotalPrice = subtotalPrice,
        subtotalPriceV2 = subtotalPriceV2?.asMoney(),
        taxExempt = taxExempt,
        taxesIncluded = taxesIncluded,
        totalPrice = totalPrice,
        totalPriceV2 = totalPriceV2?.asMoney(),
        totalTax = totalTax,
        totalTaxV2 = totalTaxV2?.asMoney(),
        webUrl = webUrl
    )
}

/**
 * Shipping-level allocations come first, followed by each line item's allocations in line order.
 * Entries are not merged: one code allocated to two lines yields two Discount objects. Application
 * types that asDiscount does not handle are dropped.
 */
private fun Storefront.Checkout.getAppliedDiscounts(): List<Discount> {
    return (this.shippingDiscountAllocations.orEmpty() + mutableListOf<Storefront.DiscountAllocation>().apply {
        this@getAppliedDiscounts.lineItems?.edges?.forEach {
            addAll(it?.node?.discountAllocations.orEmpty())
        }
    }).mapNotNull { it.asDiscount() }
}

fun Storefront.DiscountAllocation.asDiscount(): Discount? {
    // value is the amount allocated by this single allocation, not the application's total. Only
    // code applications carry the applicable flag, and manual and script applications use their
    // title as the code.
    return when (val discountApplication = discountApplication) {
        is Storefront.DiscountCodeApplication -> {
            Discount.DiscountCodeApplication(
                code = discountApplication.code,
                value = allocatedAmount?.amountAsDecimal,
                applicable = discountApplication.applicable
            )
        }
        is Storefront.ManualDiscountApplication -> {
            Discount.ManualDiscountApplication(
                code = discountApplication.title,
                value = allocatedAmount?.amountAsDecimal
            )
        }
        is Storefront.ScriptDiscountApplication -> {
            Discount.ScriptDiscountApplication(
                code = discountApplication.title,
                value = allocatedAmount?.amountAsDecimal
            )
        }
        else -> null
    }
}

/**
 * #ProductOption
 */
fun Storefront.ProductOption.getAvailableOptionValues(
    allVariantSelectedOptions: List<Storefront.SelectedOption>,
    allVariants: List<Storefront.ProductVariant>
): List<String> {
    // Example: with Size=M and Color=Red selected, evaluating Color keeps only Size=M. The Color
    // values of for-sale M variants are then returned, so a value is offered only if some
    // available variant pairs it with the other current choices.
    val selectedOptionsButCurrent = allVariantSelectedOptions.filterNot { it.name == name }
    val variantsWithOptionsSelected = allVariants.getVariantsMatchingSelectedOptions(selectedOptionsButCurrent).filter { it.availableForSale }
    // Values can repeat, once for each matching variant, so the result is only useful for
    // membership tests such as contains.
    return variantsWithOptionsSelected.mapNotNull { it.selectedOptions.find { option -> option.name == name }?.value }
}

fun Storefront.ProductOption.getProductOptionValuesList(
    availableOptionValues: List<String>,
    allVariants: List<Storefront.ProductVariant>
): List<ProductOptionValue> {
    // Keeps the option's own value order and marks each value as available when it appears in
    // availableOptionValues.
    return values.map { value ->
        if (ShopifyStoreRepository.isStoreWithImageOnColorOption) {
            // The variant image lookup runs only for stores with the image-on-colour flag.
            ProductOptionValue(value, availableOptionValues.contains(value), false, allVariants.getVariantImageByColorOption(value, this))
        } else{
            ProductOptionValue(value, availableOptionValues.contains(value))
        }
    }
}

fun List<Storefront.ProductVariant>.getVariantImageByColorOption(
    color: String,
    option: Storefront.ProductOption
): String {
    // Stays "" when the option name is not exactly "Color", which is case-sensitive, or when no
    // variant has the value.
    var variantImageUrl: String = ""
    when (option.name) {
        "Color" -> {
            for (variant in this) {
                for (selectedOption in variant.getAvailableSelectedOptions()) {
                    if (selectedOption.value == color) {
                        // Returns the first variant that has the value under any option name, not
                        // just Color. A variant without an image gives an empty string.
                        variantImageUrl = variant.image?.transformedSrc.orEmpty()
                        return variantImageUrl
                    }
                }
            }
        }
    }
    return variantImageUrl
}

fun List<Storefront.ProductVariant>.getVariantsMatchingSelectedOptions(selectedOptions: List<Storefront.SelectedOption>): List<Storefront.ProductVariant> {
    // A variant passes when every selected option has an entry with the same name and value among
    // its available options. An empty selection keeps every variant.
    return this.filter { variant ->
        selectedOptions.all { selectedOption ->
            variant.getAvailableSelectedOptions().any {
                it.name == selectedOption.name && it.value == selectedOption.value
            }
        }
    }
}

fun Storefront.ProductVariant.getAvailableSelectedOptions(): List<Storefront.SelectedOption> {
    // For stores flagged isKappa, "Style Number" is removed, so it plays no part in matching or in
    // the colour image lookup.
    return if(ShopifyStoreRepository.isKappa) {
        selectedOptions.filter { it.name != "Style Number" }
    } else {
        selectedOptions
    }
}

fun Storefront.ProductVariant.toVariantAnalyticsModel(): VariantAnalyticsModel {
    return VariantAnalyticsModel(
        rawId = RawIdHelper.rawId(this),
        name = title,
        price = safePrice
    )
}

/**
 * #ProductVariant
 */
val Storefront.ProductVariant.transformedImage: String?
    get() {
        return image?.transformedSrc
    }

val Storefront.ProductVariant?.safePrice: BigDecimal
    get() {
        // Prefers priceV2's amount, then the older price field, then zero, and a null variant also
        // gives zero. toBigDecimal throws NumberFormatException if the amount text is not numeric.
        return this?.priceV2?.amount?.toBigDecimal() ?: (this?.price).orZero()
    }

/**
 * #Collection
 */
val Storefront.Collection?.productsItems: List<Storefront.Product>
    get() {
        return this?.products?.edges?.map { it.node } ?: emptyList()
    }

val Storefront.Collection.lastCursor: String?
    get() {
        return products?.edges?.lastOrNull()?.cursor
    }

fun Storefront.Collection.getFilteredTitle(): String? {
        // Keeps only the text after the last underscore, so "summer_Shoes" gives "Shoes" and
        // "sale_" gives an empty string. A title with no underscore is returned unchanged.
        return title?.let {
            if (it.contains("_")) {
                it.split("_").last()
            } else it
        }
    }

fun Storefront.Collection.toCollectionAnalyticsModel(): CollectionAnalyticsModel {
    return CollectionAnalyticsModel(
        id = RawIdHelper.rawId(this),
        title = title
    )
}

/**
 * #Order
 */
val Storefront.Order.lineItemsList: List<Storefront.OrderLineItem>
    get() {
        return lineItems.edges.map { it.node }
    }

/**
 * #MailingAddress
 */
val Storefront.MailingAddress.fullName: String
    get() {
        // Null parts are interpolated as the text "null".
        return "$firstName $lastName"
    }

val Storefront.MailingAddress.address: String
    get() {
        // A missing address2 is left out.
        return listOfNotNull(address1, address2).joinToString(" ")
    }

/**
 * Like fullName, any null part appears as the text "null".
 */
val Storefront.MailingAddress.cityProvinceZip: String
    get() {
        return "$city $province $zip"
    }

/**
 * Copies the Apple-Pay-style PayAddress fields one to one into a Storefront input through its
 * chained setters.
 */
fun PayAddress.getMailingAddressInput(): Storefront.MailingAddressInput {
        return Storefront.MailingAddressInput()
            .setAddress1(this.address1)
            .setAddress2(this.address2)
            .setCity(this.city)
            .setCountry(this.country)
            .setFirstName(this.firstName)
            .setLastName(this.lastName)
            .setPhone(this.phone)
            .setProvince(this.province)
            .setZip(this.zip)
    }

/**
 * Unlike shippingCheckoutAddress, the email comes from the parameter and defaults to null.
 */
fun Storefront.MailingAddress.asCheckoutAddress(userEmail: String? = null): CheckoutAddress {
    with(CheckoutAddress()) {
        this.email = userEmail
        this.firstName = this@asCheckoutAddress.firstName
        this.lastName = this@asCheckoutAddress.lastName
        this.street = this@asCheckoutAddress.address1
        this.unit = this@asCheckoutAddress.address2
        this.city = this@asCheckoutAddress.city
        this.state = this@asCheckoutAddress.province
        this.country = this@asCheckoutAddress.countryCode
        this.zipcode = this@asCheckoutAddress.zip
        this.phone = this@asCheckoutAddress.phone
        return this
    }
}

/**
 * Image
 */
fun Storefront.Image.urlWithSize(size: Int): String? {
    // Inserts "_<size>x" before the text from the last dot onward, so ".../shirt.jpg" with size
    // 200 becomes ".../shirt_200x.jpg". A null originalSrc gives null.
    return originalSrc?.let {
        val dotIndex: Int = it.lastIndexOf(".")
        val extension = it.substring(dotIndex)
        it.replace(extension, "_${size}x$extension")
    }
}

/**
 * Customer
 */
val Storefront.Customer.readableAddress: String?
    get() {
        // Uses only the first saved address. An example result is "1 Main St\nApt 2\nSpringfield,
        // IL US", and the second line with its newline is left out when address2 is null. No
        // address list gives null.
        return addresses?.edges?.getOrNull(0)?.node?.let {
            "${it.address1}\n${it.address2?.let { line -> "$line\n" }.orEmpty()}${it.city}, ${it.provinceCode} ${it.countryCode}"
        }
    }

val Storefront.MoneyV2.amountAsDecimal: BigDecimal?
    get() {
        // A null amount gives null instead of zero, unlike safePrice.
        return amount?.toBigDecimal()
    }

val Storefront.MoneyV2.amountAsCurrency: String?
    get() {
        // Parses the amount and formats it through getAsCurrency, giving null when there is no
        // amount.
        return amount?.toBigDecimal()?.getAsCurrency()
    }

/**
 * currencyCode is stored as the enum constant's name, for example "USD".
 */
fun Storefront.MoneyV2.asMoney(): Money {
    return Money(
        amount = amount,
        currencyCode = currencyCode.name
    )
}

/**
 * CheckOutError
 */
fun List<Storefront.CheckoutUserError>?.getAllErrorMessages(): String {
        // Puts one message on each line, and a null or empty list gives an empty string.
        return this.orEmpty().joinToString("\n") { it.message }
    }

/**
 * The JvmName is needed because the extension above already compiles to a static
 * getAllErrorMessages(List). Without it the two would clash on the JVM, so Java callers use
 * allErrorMessagesOf.
 */
@JvmName("allErrorMessagesOf")
fun getAllErrorMessages(errors: List<Storefront.CheckoutUserError>?): String = errors.getAllErrorMessages()

fun List<Storefront.CheckoutUserError>.getFirstMessage(): String? {
        // An empty list gives null.
        return this.firstOrNull()?.message
    }

fun List<Storefront.CustomerUserError>.getFirstUserError(): String? {
        // Only the first error's message is returned, and an empty list gives null.
        return this.firstOrNull()?.message
    }

fun Storefront.CustomerUserError.getMessageRes(): Int? {
        // Only UNIDENTIFIED_CUSTOMER maps to a string resource, and every other code gives null.
        return when(code) {
            Storefront.CustomerErrorCode.UNIDENTIFIED_CUSTOMER -> R.string.incorrect_email_or_password
            else -> null
        }
    }

/**
 * Gift Card
 */
fun Storefront.AppliedGiftCard.asGiftCard(): GiftCard {
    // Both the legacy amount fields and the V2 Money fields are carried over, and V2 values are
    // null when missing.
    return GiftCard(
        id = id.toString(),
        amountUsed = amountUsed,
        amountUsedV2 = amountUsedV2?.asMoney(),
        balance = balance,
        balanceV2 = balanceV2?.asMoney(),
        lastCharacters = lastCharacters
    )
}

fun List<Storefront.AppliedGiftCard>.asGiftCards(): List<GiftCard> {
    return this.map { it.asGiftCard() }
}

val List<Storefront.AppliedGiftCard>.totalGiftCardValue: BigDecimal
    get() {
        // Sums amountUsedV2 amounts, so 10.00 and 5.50 give 15.50. A card without that value
        // counts as 0, and an empty list gives zero.
        return this.sumOf { appliedGiftCard ->
            BigDecimal(appliedGiftCard.amountUsedV2?.amount ?: "0")
        }
    }

/**
 * ProductConnection
 */
val Storefront.ProductConnection.products: List<Storefront.Product>
    get() {
        return edges.map { it.node }
    }

/**
 * Shipping Rate
 */
fun List<Storefront.ShippingRate>.asShippingRates(): List<ShippingRate> {
    // Keeps the order of the rates, which asCheckout relies on when filling shippingRates.
    return this.map { it.asShippingRate() }
}

fun Storefront.ShippingRate.asShippingRate(): ShippingRate {
    // handle is copied as is and identifies the rate in the app's model.
    return ShippingRate(
        handle = handle,
        price = price,
        priceV2 = priceV2?.asMoney(),
        title = title
    )
}

fun Storefront.Payment.asPayment(): Payment {
    // Only the ready flag and the error message are kept from the Storefront payment.
    return Payment(
        ready = ready,
        errorMessage = errorMessage
    )
}
