/*
 * Builds reusable GraphQL selection sets for the Shopify Storefront API as extension functions on
 * the buy3 SDK query builders. Each function adds fields to its receiver and returns that same
 * receiver, so calls chain and nest: the checkout selection pulls in line items, which pull in
 * variants, images and money, and the payment selection embeds the whole checkout. Shared leaf
 * helpers for money, images, addresses, selected options and discount applications keep the same
 * fields wherever those types appear. The only outside state read is
 * BelvirexConfiguration.isPromoBannerEnabled, which decides whether products also request their
 * collections.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.utils.BelvirexConfiguration

import com.shopify.buy3.Storefront

/**
 * Contains convenience methods for creating query structures that are used commonly.
 */


/*
 * Checkout
 */

fun Storefront.CheckoutQuery.fragmentForCheckout(): Storefront.CheckoutQuery {
    // Discount applications and line items are each requested with first(250), so a checkout with
    // more than 250 of either returns only the first 250 from this query.
    return this
        .ready()
        .requiresShipping()
        .taxesIncluded()
        .email()
        .discountApplications({ it.first(250) }, { connection ->
            connection.edges { edge ->
                edge.node { it.fragmentForDiscountApplication() }
            }
        })
        .shippingDiscountAllocations { it.fragmentForDiscountAllocation() }
        .appliedGiftCards { it.lastCharacters().amountUsed().balance().amountUsedV2 { m -> m.fragmentForMoney() }.balanceV2 { m -> m.fragmentForMoney() } }
        .shippingAddress { it.fragmentForAddress() }
        .shippingLine { it.fragmentForShippingRate() }
        .note()
        .taxExempt()
        .order { it.orderNumber() }
        .lineItems({ it.first(250) }, { connection ->
            connection.edges { edge ->
                edge.node { it.fragmentForLineItem() }
            }
        })
        .webUrl()
        .currencyCode()
        .subtotalPrice()
        .totalTax()
        .totalPrice()
        .paymentDue()
        .subtotalPriceV2 { it.fragmentForMoney() }
        .totalTaxV2 { it.fragmentForMoney() }
        .totalPriceV2 { it.fragmentForMoney() }
        .paymentDueV2 { it.fragmentForMoney() }
        .availableShippingRates { rates ->
            rates.ready().shippingRates {
                // Available rates reuse the same shipping rate selection as the chosen
                // shippingLine, so both parse into the same fields.
                it.fragmentForShippingRate()
            }
        }
        .ready()
}

fun Storefront.ShippingRateQuery.fragmentForShippingRate(): Storefront.ShippingRateQuery {
    // Requests both the legacy price and priceV2, which carries amount and currency through
    // fragmentForMoney.
    return this
        .handle()
        .title()
        .price()
        .priceV2 {
            it.fragmentForMoney()
        }
}

fun Storefront.CheckoutLineItemQuery.fragmentForLineItem(): Storefront.CheckoutLineItemQuery {
    // The variant here uses fragmentForProductVariant, which requests no parent product, unlike
    // the standard variant selection used for catalogue listings.
    return this
        .variant {
            it.fragmentForProductVariant()
        }
        .title()
        .quantity()
        .discountAllocations { it.fragmentForDiscountAllocation() }
        .customAttributes {
            // Custom attributes come back as key and value pairs.
            it.key()
                .value()
        }
}

fun Storefront.DiscountApplicationQuery.fragmentForDiscountApplication(): Storefront.DiscountApplicationQuery {
    // Discount application is an interface, so fields are chosen per concrete type; only code,
    // manual and script applications get fields here, and code applications alone report code and
    // applicable.
    return this
        .onDiscountCodeApplication { it.code().applicable().allocationMethod() }
        .onManualDiscountApplication { it.title().allocationMethod() }
        .onScriptDiscountApplication {
            it.title()
                .allocationMethod()
        }
}

fun Storefront.DiscountAllocationQuery.fragmentForDiscountAllocation(): Storefront.DiscountAllocationQuery {
    // Each allocation embeds its full discount application, so callers can match an allocated
    // amount to the code or title that produced it.
    return this
        .allocatedAmount { it.fragmentForMoney() }
        .discountApplication {
            it.fragmentForDiscountApplication()
        }
}

fun Storefront.PaymentQuery.fragmentForPayment(): Storefront.PaymentQuery {
    // The checkout inside a payment uses the complete checkout selection, so a payment response
    // also carries line items, rates and totals.
    return this
        .idempotencyKey()
        .ready()
        .test()
        .amount()
        .transaction { it.amount().kind().test().statusV2() }
        .checkout { it.fragmentForCheckout() }
        .creditCard {
            // Card details are limited to masked and partial digits, brand, holder name and expiry
            // as selected in fragmentForCreditCard.
            it.fragmentForCreditCard()
        }
        .errorMessage()
}

fun Storefront.CreditCardQuery.fragmentForCreditCard(): Storefront.CreditCardQuery {
    return this
        .firstDigits()
        .lastDigits()
        .maskedNumber()
        .brand()
        .firstName()
        .lastName()
        .expiryMonth()
        .expiryYear()
}

/*
 * Product
 */

fun Storefront.ProductConnectionQuery.fragmentForProductConnection(): Storefront.ProductConnectionQuery {
    // hasNextPage together with each edge cursor lets a caller request the next page by passing
    // the last cursor.
    return this
        .pageInfo {
            it.hasNextPage()
        }
        .edges { edge ->
            edge.cursor().node {
                it.fragmentForProduct()
            }
        }
}

fun Storefront.ProductQuery.fragmentForProduct(): Storefront.ProductQuery {
    // The flag is read each time a query is built, so changing it affects only queries built
    // afterwards.
    return if (BelvirexConfiguration.isPromoBannerEnabled) {
        // With the flag on, each product also requests up to 250 collections with title and
        // handle.
        this.fragmentForStandardProductWithCollections()
    } else {
        this.fragmentForStandardProduct()
    }
}

fun Storefront.ProductQuery.fragmentForStandardProduct(): Storefront.ProductQuery {
    // Variants and images are each capped at 250 per product.
    return this
        .title()
        .handle()
        .tags()
        .vendor()
        .productType()
        .options { it.fragmentForProductOption() }
        .descriptionHtml()
        .variants({ it.first(250) }, { it.fragmentForStandardVariant() })
        .images({ it.first(250) }, {
            it.fragmentForStandardProductImage()
        })
}

fun Storefront.ProductQuery.fragmentForStandardProductWithCollections(): Storefront.ProductQuery {
    return this
        .fragmentForStandardProduct()
        .collections({ it.first(250) }, { connection ->
            connection.edges { edge ->
                edge.node {
                    // Only title and handle are requested for each collection.
                    it.title().handle()
                }
            }
        })
}

fun Storefront.ProductOptionQuery.fragmentForProductOption(): Storefront.ProductOptionQuery {
    return this
        .name()
        .values()
}

fun Storefront.ImageConnectionQuery.fragmentForStandardProductImage(): Storefront.ImageConnectionQuery {
    // Image pages expose hasNextPage and cursors just like product pages.
    return this
        .pageInfo { it.hasNextPage() }
        .edges { edge ->
            edge.cursor()
                .node {
                    it.fragmentForImage()
                }
        }
}

fun Storefront.ImageQuery.fragmentForImage(): Storefront.ImageQuery {
    // Requests originalSrc, transformedSrc and altText; transformedSrc is requested with no
    // transform arguments.
    return this
        .originalSrc()
        .transformedSrc()
        .altText()
}

fun Storefront.ProductVariantConnectionQuery.fragmentForStandardVariant(): Storefront.ProductVariantConnectionQuery {
    // Variant pages carry hasNextPage and cursors for paging past the first 250.
    return this
        .pageInfo {
            it.hasNextPage()
        }
        .edges { edge ->
            edge.cursor()
                .node {
                    it.fragmentForStandardProductVariant()
                }
        }
}

/**
 * Like fragmentForProductVariant, this standard variant selects priceV2 with its currency beside
 * the legacy price and compareAtPrice.
 */
fun Storefront.ProductVariantQuery.fragmentForStandardProductVariant(): Storefront.ProductVariantQuery {
    return this
        .selectedOptions { it.fragmentForSelectedOption() }
        .product { it.title() }
        .title()
        .availableForSale()
        .image { it.fragmentForImage() }
        .price()
        .priceV2 { it.fragmentForMoney() }
        .compareAtPrice()
}

fun Storefront.ProductVariantQuery.fragmentForProductVariant(): Storefront.ProductVariantQuery {
    // Selects the same fields as the standard variant except the parent product title.
    return this
        .title()
        .availableForSale()
        .price()
        .priceV2 { it.fragmentForMoney() }
        .compareAtPrice()
        .selectedOptions { it.fragmentForSelectedOption() }
        .image {
            it.fragmentForImage()
        }
}

fun Storefront.SelectedOptionQuery.fragmentForSelectedOption(): Storefront.SelectedOptionQuery {
    return this
        .name()
        .value()
}

/*
 * Error
 */

fun Storefront.CheckoutUserErrorQuery.fragmentForError(): Storefront.CheckoutUserErrorQuery {
    // Checkout user errors carry field and message; customer user errors add a code.
    return this
        .field()
        .message()
}

fun Storefront.CustomerUserErrorQuery.fragmentForCustomerUserError(): Storefront.CustomerUserErrorQuery {
    return this
        .field()
        .message()
        .code()
}

/*
 * Customer
 */

fun Storefront.CustomerQuery.fragmentToCreateCustomer(): Storefront.CustomerQuery {
    // Minimal customer selection used on its own and as the base of fragmentForCustomer.
    return this
        .id()
        .email()
        .firstName()
        .lastName()
}

fun Storefront.CustomerQuery.fragmentForCustomer(): Storefront.CustomerQuery {
    // Extends the base selection with display name, phone and up to 250 addresses.
    return this
        .fragmentToCreateCustomer()
        .displayName()
        .phone()
        .addresses({ it.first(250) }, { connection ->
            connection.edges { edge ->
                edge.node {
                    it.fragmentForAddress()
                }
            }
        })
}

fun Storefront.CustomerAccessTokenQuery.fragmentForToken(): Storefront.CustomerAccessTokenQuery {
    // expiresAt is requested beside the token so callers can tell when it stops being valid.
    return this
        .accessToken()
        .expiresAt()
}

/*
 * Collection(s)
 */


fun Storefront.CollectionQuery.fragmentForCollection(productLimit: Int = 3): Storefront.CollectionQuery {
    // productLimit defaults to 3, so a collection fetched without an argument returns at most
    // three products; for example passing 10 requests first(10).
    return this
        .title()
        .handle()
        .description()
        .descriptionHtml()
        .image { it.fragmentForImage() }
        .products({ arguments ->
            arguments.first(productLimit)
        }, {
            // Products use the shared connection selection, so each one follows the promo banner
            // flag in fragmentForProduct.
            it.fragmentForProductConnection()
        })
}

/*
 * Shop
 */

fun Storefront.ShopQuery.fragmentForShop(): Storefront.ShopQuery {
    // Payment settings give the shop currency and country codes.
    return this
        .name()
        .paymentSettings { it.currencyCode().countryCode() }
        .primaryDomain {
            it.url()
        }
}

fun Storefront.OrderQuery.fragmentForOrder(): Storefront.OrderQuery {
    // Order line items request only title and quantity, up to 250.
    return this
        .statusUrl()
        .customerUrl()
        .processedAt()
        .orderNumber()
        .totalPrice()
        .totalPriceV2 { it.fragmentForMoney() }
        .lineItems({ it.first(250) }, { connection ->
            connection.edges { edge ->
                edge.node {
                    it.title().quantity()
                }
            }
        })
}

fun Storefront.MailingAddressQuery.fragmentForAddress(): Storefront.MailingAddressQuery {
    // Requests countryCode and countryCodeV2 as well as province and provinceCode.
    return this
        .firstName()
        .lastName()
        .phone()
        .address1()
        .address2()
        .city()
        .country()
        .countryCode()
        .countryCodeV2()
        .province()
        .provinceCode()
        .zip()
}

fun Storefront.MoneyV2Query.fragmentForMoney(): Storefront.MoneyV2Query {
    // Every V2 money field in this file goes through this selection, so each carries an amount
    // with its currency code.
    return this
        .amount()
        .currencyCode()
}
