/*
 * Fetches Recharge data: products through a Parse cloud function, and the customer token, charges
 * with subscriptions, and addresses through a Retrofit service aimed at the Parse server. Each
 * token-based fetch builds a fresh service with the caller's auth token and the Parse application
 * id as headers. It runs the call and wraps it in a CancellableCallAdapter that is returned to the
 * caller. Gson maps the responses onto model lists, and malformed payloads become empty lists
 * rather than reaching the failure callback.
 */
package co.belvirex.app.utils.dataSources.recharge

import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.recharge.Charge
import co.belvirex.app.models.recharge.ChargesAndSubscriptions
import co.belvirex.app.models.recharge.RechargeAuthResponse
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.models.recharge.Subscription
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runCall
import co.belvirex.app.utils.services.RechargeService

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.parse.FunctionCallback
import com.parse.ParseCloud

object RechargeDataSource: RechargeDataSourceInterface {

    override fun fetchRechargeProducts(success: (List<RechargeProduct>) -> Unit) {

        ParseCloud.callFunctionInBackground("integrations_recharge_getProducts",
            mapOf("appId" to ConfigDataSource.getAppId()),
            FunctionCallback<Any?> { result, _ ->
                // Converts the cloud function result into products
                val products = try {
                    val gson = Gson()
                    // Round-trips the untyped cloud result through JSON so Gson can map whatever
                    // structure Parse returned onto RechargeProduct; the callback's error argument
                    // is ignored.
                    gson.fromJson(gson.toJson(result), Array<RechargeProduct>::class.java).toList()
                } catch (e: Exception) {
                    // A null result ends up here too, because fromJson returns null and toList
                    // then throws, so success is called with an empty list.
                    emptyList<RechargeProduct>()
                }
                success(products)
            }
        )
    }

    override fun fetchCustomer(authToken: String, success: ((String) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableCallAdapter<RechargeAuthResponse> {

        val call = buildService(authToken).fetchCustomer().runCall(
            { response ->
                val customerToken = response.authToken
                // A response without an authToken counts as a failure even though the request
                // itself went through.
                if (customerToken != null) success?.invoke(customerToken)
                else failure?.invoke(Exception(FETCH_CUSTOMER_ERROR))
            },
            { failure?.invoke(it ?: Exception(FETCH_CUSTOMER_ERROR)) }
        )
        return CancellableCallAdapter(call)
    }

    override fun fetchChargesAndSubscriptions(
        authToken: String,
        success: ((ChargesAndSubscriptions) -> Unit)?,
        failure: ((Throwable) -> Unit)?
    ): CancellableCallAdapter<JsonObject> {

        val call = buildService(authToken).fetchSubscriptions().runCall(
            {
                success?.invoke(parseChargesAndSubscriptions(it))
            },
            { failure?.invoke(it ?: Exception(FETCH_SUBSCRIPTION_ERROR)) }
        )
        return CancellableCallAdapter(call)
    }

    override fun fetchAddresses(authToken: String, success: ((List<CheckoutAddress>) -> Unit)?, failure: ((Throwable) -> Unit)?): CancellableCallAdapter<JsonObject> {

        val call = buildService(authToken).fetchAddresses().runCall(
            { success?.invoke(parseAddress(it)) },
            { failure?.invoke(it ?: Exception(FETCH_ADDRESSES_ERROR)) }
        )
        return CancellableCallAdapter(call)
    }

    internal fun parseChargesAndSubscriptions(response: JsonObject): ChargesAndSubscriptions {

        val resultElement = response["result"]
        // A missing or non-array "result" becomes null, so the safe calls below pass null to
        // fromJson and each list falls back to empty.
        val resultArray = if (resultElement !is JsonArray) null else resultElement

        // Recharge fetch charges and subscription response comes in the format of {"result":[{"charges":[]},{"subscriptions":[]}]}
        // Retrieves the charges array within the charge object
        val charges = try {
            Gson().fromJson(resultArray?.get(CHARGES)?.asJsonObject?.get("charges"), Array<Charge>::class.java).toList()
        } catch (e: Exception) {
            emptyList<Charge>()
        }

        // Retrieves the subscriptions array within the subscriptions object
        val subscriptions = try {
            // With a one-element result such as {"result":[{"charges":[...]}]}, get(SUBSCRIPTIONS)
            // throws, so subscriptions come back empty while charges still parse.
            Gson().fromJson(resultArray?.get(SUBSCRIPTIONS)?.asJsonObject?.get("subscriptions"), Array<Subscription>::class.java).toList()
        } catch (e: Exception) {
            emptyList<Subscription>()
        }

        return ChargesAndSubscriptions(charges, subscriptions)
    }

    internal fun parseAddress(response: JsonObject): List<CheckoutAddress> {
        return try {
            // Addresses are expected under {"result":{"addresses":[...]}}, an object rather than
            // the array used for charges; any other shape yields an empty list.
            Gson().fromJson((response["result"] as? JsonObject)?.get("addresses"), Array<CheckoutAddress>::class.java).toList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun buildService(authToken: String): RechargeService {
        // A new client is created for every request, so each call carries the token it was given.
        return RetrofitHelper.createClient(ConfigDataSource.getParseServer(), buildHeader(authToken)).create(RechargeService::class.java)
    }

    private fun buildHeader(authToken: String): List<Pair<String, String>> {
        return listOf(
            "Authorization" to authToken,
            "X-Parse-Application-Id" to ConfigDataSource.getParseApplicationId()
        )
    }

    /**
     * Fixed positions of the charges and subscriptions objects inside the "result" array.
     */
    private const val CHARGES = 0
    private const val SUBSCRIPTIONS = 1
    private const val FETCH_CUSTOMER_ERROR = "Error fetching customer"
    private const val FETCH_ADDRESSES_ERROR = "Error fetching addresses"
    private const val FETCH_SUBSCRIPTION_ERROR = "Error fetching subscriptions"
}
