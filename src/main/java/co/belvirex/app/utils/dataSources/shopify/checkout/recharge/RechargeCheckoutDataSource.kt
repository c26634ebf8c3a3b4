/*
 * Sends checkout requests through named remote calls to Recharge integration functions and turns
 * each reply into a RechargeCheckout. Every request first gets its parameters from buildParams,
 * which adds the app id. buildRechargeCall then wraps the call in a CancellableParseCallAdapter
 * and sends the result to the success or failure callback. Updates share updateCheckoutCall, which
 * sends the checkout token plus one field. Address, email, note and discount updates rewrap errors
 * as UserException, while line item updates and fetches pass errors on unchanged.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.recharge

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.RechargeCheckout
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableParseCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.extensions.asHashMap
import co.belvirex.app.utils.extensions.shopify.safePrice
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.UserException

import com.google.gson.Gson

import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

object RechargeCheckoutDataSource : CheckoutDataSourceInterface {
    private var thanksMessage = "checkout.rechargeapps.com/r/purchase/thanks"
    override fun getThanksMessage(): String {
        return thanksMessage
    }

    // Every call carries the app id in front of the given params
    private fun buildParams(vararg pairs: Pair<String, Any?>): HashMap<String, Any?> {
        // "appId" is put first and the spread pairs after it, so a pair that also used the key
        // "appId" would replace the config value.
        return hashMapOf<String, Any?>("appId" to ConfigDataSource.appId, *pairs)
    }

    private fun buildRechargeCall(
        callName: String,
        params: HashMap<String, Any?>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableParseCallAdapter {
        return CancellableParseCallAdapter(callName, params) { result, exception ->
            if (exception != null) {
                // Only the message text is kept, so the original exception type and its stack
                // trace do not reach the failure callback.
                failure(Exception(exception.localizedMessage))
            } else {
                try {
                    // The safe cast gives null when the result is missing or its "checkout" entry
                    // is not a HashMap; any exception from this conversion is caught below and
                    // sent to failure.
                    val rawResponse = (result?.get("checkout") as? HashMap<*, *>)
                    // Turning the map into a JSON string lets Gson fill RechargeCheckout's fields
                    // from the nested map data.
                    val json = JSONObject(rawResponse)

                    val checkout: Checkout = Gson().fromJson(json.toString(), RechargeCheckout::class.java)
                    // success runs inside the try, so an exception thrown by the success callback
                    // itself also ends up in failure, which means both callbacks can run for one
                    // reply.
                    success(checkout)
                } catch (e: Exception) {
                    failure(e)
                }
            }
        }
    }

    private fun updateCheckoutCall(
        checkoutId: String,
        param: Pair<String, Any?>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest {
        return buildRechargeCall(
            "integrations_recharge_updateCheckout",
            buildParams("checkoutToken" to checkoutId, param),
            success,
            failure
        )
    }

    // Errors are handed on as UserException so their message can be shown to the user
    private fun updateCheckoutCallWithException(
        checkoutId: String,
        param: Pair<String, Any?>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest {
        return updateCheckoutCall(checkoutId, param, success) {
            failure(
                UserException(it.localizedMessage)
            )
        }
    }

    private fun cartItemsToRechargeLineItems(cartItems: List<CartItem>): List<HashMap<String, Any?>> {
        return cartItems.map { item ->
            item.run {
                // Both the charge and the order interval take the same selected frequency. When
                // getRechargePrice() returns null, the price falls back to the variant's
                // safePrice.
                hashMapOf<String, Any?>(
                    "charge_interval_frequency" to rechargeProduct?.selectedIntervalFrequency,
                    "order_interval_frequency" to rechargeProduct?.selectedIntervalFrequency,
                    "order_interval_unit" to rechargeProduct?.orderIntervalUnit?.formatUnit(),
                    "price" to (getRechargePrice() ?: variant.safePrice.toDouble()),
                    "product_id" to RawIdHelper.rawId(product),
                    "quantity" to count,
                    "variant_id" to RawIdHelper.rawId(variant)
                )
            }
        }
    }

    override fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String?,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        return buildRechargeCall(
            "integrations_recharge_createCheckout",
            buildParams(
                "line_items" to cartItemsToRechargeLineItems(cartItems),
                "email" to userEmail
            ),
            success,
            failure
        )
    }

    override fun updateCheckout(
        id: String,
        address: CheckoutAddress,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // convert country code to name
        val countryName = Locale("", address.country).displayCountry
        // This overwrites the caller's CheckoutAddress, so the caller sees the country name rather
        // than the code after the call.
        address.country = countryName
        return updateCheckoutCallWithException(id, "shipping_address" to address.asHashMap(), success, failure)
    }

    override fun updateCheckoutLineItems(
        id: String,
        items: List<CartItem>,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // Unlike the other field updates, failures here are not wrapped in UserException.
        return updateCheckoutCall(id, "line_items" to cartItemsToRechargeLineItems(items), success, failure)
    }

    override fun updateCheckoutNote(
        id: String,
        merchantNote: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        return updateCheckoutCallWithException(id, "note" to merchantNote, success, failure)
    }

    override fun updateCheckout(
        id: String,
        email: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        return updateCheckoutCallWithException(id, "email" to email, success, failure)
    }

    override fun fetchCheckout(
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        // The param repeats the key "checkoutToken" with the same id, so the map still has one
        // token entry and no field is changed; the update call only returns the current checkout.
        return updateCheckoutCall(id, "checkoutToken" to id, success, failure)
    }

    override fun applyDiscount(
        discountCode: String,
        id: String,
        success: (Checkout) -> Unit,
        failure: (Exception) -> Unit
    ): CancellableRequest? {
        return updateCheckoutCallWithException(id, "discount_code" to discountCode, success, failure)
    }

}
