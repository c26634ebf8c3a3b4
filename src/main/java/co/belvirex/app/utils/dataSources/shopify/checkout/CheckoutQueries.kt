/*
 * Builds Shopify Storefront GraphQL query and mutation trees for a checkout flow but never sends
 * them; each method returns a MutationQuery or QueryRootQuery for a caller to run. Most mutations
 * select the resulting checkout through fragmentForCheckout plus each user error's field and
 * message. The two paid-completion mutations select the payment's ready flag and errorMessage
 * instead. Reads go through the root node field with an onCheckout or onPayment inline fragment,
 * so fields come back only when the ID names that type.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.extensions.fragmentForCheckout
import co.belvirex.app.utils.extensions.fragmentForPayment
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * Holds no fields, so every call builds a new, independent query tree and calls can be made in any
 * order without affecting each other.
 */
object CheckoutQueries {

    /**
     * The input is passed through unchanged; the caller fills line items, email and similar fields
     * before calling.
     */
    fun createCheckoutQuery(input: Storefront.CheckoutCreateInput): Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutCreate(input) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Looks the checkout up by its global ID; if the ID belongs to another node type, the inline
     * fragment adds no checkout fields to the result.
     */
    fun fetchCheckoutQuery(checkoutID: ID): Storefront.QueryRootQuery {
        return Storefront.query { rootQuery ->
            rootQuery.node(checkoutID) { nodeQuery ->
                nodeQuery.onCheckout { checkoutQuery ->
                    checkoutQuery.fragmentForCheckout()
                }
            }
        }
    }

    /**
     * The code string is sent exactly as given, with no trimming or case change.
     */
    fun discountQuery(discountCode: String, checkoutID: ID) : Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutDiscountCodeApplyV2(discountCode, checkoutID) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * The mutation takes a list, so the single code is wrapped in a one-element list; each call
     * appends one gift card.
     */
    fun giftCardQuery(giftCard: String, checkoutID: ID) : Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutGiftCardsAppend(listOf(giftCard), checkoutID) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Copies the wallet's shipping address into a MailingAddressInput, mapping locality to city,
     * administrativeArea to province and countryCode to country.
     */
    fun updateCheckoutQuery(checkoutID: ID, maskedWallet: MaskedWallet): Storefront.MutationQuery {
        val buyerShippingAddress = maskedWallet.buyerShippingAddress

        val input = Storefront.MailingAddressInput().apply {
            city = buyerShippingAddress.locality
            country = buyerShippingAddress.countryCode
            province = buyerShippingAddress.administrativeArea
            zip = buyerShippingAddress.postalCode
            address1 = buyerShippingAddress.address1
            address2 = buyerShippingAddress.address2
            // The wallet gives a single full name; split it at the first space
            firstName = buyerShippingAddress.name.substringBefore(" ")
            // For "Ana Maria Lopez" this gives firstName "Ana" and lastName "Maria Lopez"; for a
            // name with no space such as "Cher", both calls return the whole string, so first and
            // last name are both "Cher".
            lastName = buyerShippingAddress.name.substringAfter(" ")
        }

        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutShippingAddressUpdateV2(input, checkoutID) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Same mutation and selection as the wallet overload; only the source of the
     * MailingAddressInput differs, here built by CheckoutAddress.toMailingAddress.
     */
    fun updateCheckoutQuery(checkoutID: ID, address: CheckoutAddress): Storefront.MutationQuery {
        val input = address.toMailingAddress()

        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutShippingAddressUpdateV2(input, checkoutID) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * The handle is passed through as is, nullable included; shippingRatesQuery selects each
     * rate's handle, which is the value this mutation takes.
     */
    fun updateShippingRateQuery(checkoutID: ID, shippingRateHandle: String?): Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutShippingLineUpdate(checkoutID, shippingRateHandle) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Shares its name with the address overloads, but Kotlin picks this one for a String argument,
     * and it runs the email mutation, not a shipping address update.
     */
    fun updateCheckoutQuery(checkoutID: ID, email: String): Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutEmailUpdateV2(checkoutID, email) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Like the other mutations, this selects the whole checkout, so callers can read the stored
     * note from the payload.
     */
    fun updateCheckoutNoteQuery(checkoutID: ID, merchantNote: String): Storefront.MutationQuery {
        // Only the note is set on the attributes input, so no other checkout attribute is included
        // in this update.
        return Storefront.mutation { mutationQuery ->
            val attributesInput = Storefront.CheckoutAttributesUpdateV2Input().setNote(merchantNote)
            mutationQuery.checkoutAttributesUpdateV2(checkoutID, attributesInput) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Unlike the other mutations, this selects the payment rather than the checkout, so the caller
     * learns whether processing is ready and any error message, not the updated totals; checkoutID
     * is nullable here and is passed on unchecked.
     */
    fun completeCheckoutQuery(checkoutID: ID?, paymentInput: Storefront.TokenizedPaymentInputV2): Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutCompleteWithTokenizedPaymentV2(checkoutID, paymentInput) { payloadQuery ->
                payloadQuery
                    .payment { paymentQuery ->
                        paymentQuery.ready().errorMessage()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * checkoutLineItemsReplace swaps the checkout's whole line list for this one, so any item not
     * in cartItems is dropped and an empty list clears the lines.
     */
    fun updateCheckoutLineItemsQuery(checkoutID: ID, cartItems: List<CartItem>): Storefront.MutationQuery {

        // Each CartItem becomes one line item with its count as quantity and its variant ID; two
        // items with counts 2 and 1 yield two inputs with quantities 2 and 1, each carrying that
        // item's custom attributes.
        val lineItems = cartItems.map {
            Storefront.CheckoutLineItemInput(it.count, it.variant.id).apply {
                customAttributes = it.getAttributesInput()
            }
        }

        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutLineItemsReplace(lineItems, checkoutID) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Same payment selection as completeCheckoutQuery, so both completion paths can be handled by
     * the same response code.
     */
    fun completeCheckoutWithCreditCardQuery(checkoutID: ID, paymentInput: Storefront.CreditCardPaymentInputV2): Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutCompleteWithCreditCardV2(checkoutID, paymentInput) { payloadQuery ->
                payloadQuery
                    .payment { paymentQuery ->
                        paymentQuery.ready().errorMessage()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * Takes no payment input and, unlike the paid completions, selects the checkout rather than a
     * payment.
     */
    fun completeFreeCheckoutQuery(checkoutID: ID): Storefront.MutationQuery {
        return Storefront.mutation { mutationQuery ->
            mutationQuery.checkoutCompleteFree(checkoutID) { payloadQuery ->
                payloadQuery
                    .checkout { checkoutQuery ->
                        checkoutQuery.fragmentForCheckout()
                    }
                    .checkoutUserErrors { userErrorQuery ->
                        userErrorQuery.field().message()
                    }
            }
        }
    }

    /**
     * paymentID is nullable and passed straight to the node lookup; the payment fields come from
     * fragmentForPayment.
     */
    fun retrievePaymentQuery(paymentID: ID?): Storefront.QueryRootQuery {
        return Storefront.query { rootQuery ->
            rootQuery.node(paymentID) { nodeQuery ->
                nodeQuery.onPayment { paymentQuery ->
                    paymentQuery.fragmentForPayment()
                }
            }
        }
    }

    /**
     * Selects ready, errorMessage and the transaction status so repeated calls can be made until ready is true or an error
     * message appears.
     */
    fun pollForPaymentQuery(paymentID: ID): Storefront.QueryRootQuery {
        // Builds the same tree as retrievePaymentQuery; the polling comes from the caller running
        // it repeatedly.
        return Storefront.query { rootQuery ->
            rootQuery.node(paymentID) { nodeQuery ->
                nodeQuery.onPayment { paymentQuery ->
                    paymentQuery.fragmentForPayment()
                }
            }
        }
    }

    /**
     * Builds the same tree as fetchCheckoutQuery, reading the checkout by node ID through
     * fragmentForCheckout.
     */
    fun orderQuery(checkoutID: ID): Storefront.QueryRootQuery {
        return Storefront.query { rootQuery ->
            rootQuery.node(checkoutID) { nodeQuery ->
                nodeQuery.onCheckout { checkoutQuery ->
                    checkoutQuery.fragmentForCheckout()
                }
            }
        }
    }

    /**
     * Adds the available shipping rates, their ready flag and each rate's handle and title, to the
     * usual checkout fragment, so one response carries both the rates to offer and the current
     * checkout state.
     */
    fun shippingRatesQuery(checkoutID: ID): Storefront.QueryRootQuery {
        return Storefront.query { rootQuery ->
            rootQuery.node(checkoutID) { nodeQuery ->
                nodeQuery.onCheckout { checkoutQuery ->
                    checkoutQuery.availableShippingRates { availableShippingRatesQuery ->
                        availableShippingRatesQuery
                            .ready()
                            .shippingRates { shippingRateQuery ->
                                shippingRateQuery.handle().title()
                            }
                    }.fragmentForCheckout()
                }
            }
        }
    }
}
