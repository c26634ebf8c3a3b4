package co.belvirex.app.utils.analytics

import co.belvirex.app.models.klaviyo.CustomerProperties
import co.belvirex.app.models.klaviyo.LogEventKlaviyoRequest
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import co.belvirex.app.utils.apiservices.KlaviyoService
import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.repositories.user.UserRepository
import com.google.gson.Gson

/**
 * Manager for the Klaviyo analytics integration.
 */
@Suppress("LongParameterList")
class KlaviyoManager(private val apiUrl: String, private val key: String) : AnalyticsInterface {

    /**
     * Stays null until a user logs in, so events sent earlier carry no customer properties.
     */
    private var customerProperties: CustomerProperties? = null
    /**
     * Only logins are forwarded to Klaviyo; every other event returns immediately.
     */
    private val events: List<AnalyticsEvents> = listOf(AnalyticsEvents.LOGGED_IN)

    /**
     * Sets the customer properties sent along with logged Klaviyo events.
     */
    override fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {
        // Only the email is stored; shopifyUserId is not sent to Klaviyo.
        customerProperties = CustomerProperties(userEmail)
    }

    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {
        if (!events.contains(event)) {
            return
        }

        val eventModel = LogEventKlaviyoRequest(
            token = key,
            event = event.title,
            customerProperties = customerProperties,
            properties = customAttributes
        )

        // Serialized against the declared class so the JSON fields match LogEventKlaviyoRequest.
        val eventModelJson = Gson().toJson(eventModel, LogEventKlaviyoRequest::class.java)

        // The JSON request is sent Base64-encoded
        val eventModelBody = eventModelJson.asBase64()

        // A new client is built per event, so apiUrl is read on each call.
        runService(
            RetrofitHelper.createClient(
                apiUrl,
                null,
                "X-Authorization"
            ).create(KlaviyoService::class.java).logEvent(eventModelBody)
        )
    }

    /**
     * Subscribes the user to back-in-stock for the given product variant
     */
    override fun subscribeToBIS(variantId: String) {
        // Email is required; without a stored user email nothing is sent
        val userEmail = UserRepository.getUserEmail() ?: return
        // The same key serves as the public token for events and as the private key here.
        val privateApiKey = key
        val shopifyResourceType = "shopify"

        // This endpoint is fixed and independent of apiUrl.
        runService(
            RetrofitHelper.createClient(
                "https://a.klaviyo.com/api/", // klaviyo api endpoint for back in stock
                null,
                "X-Authorization"
            ).create(KlaviyoService::class.java)
                .subscribeToBIS(
                    key = privateApiKey,
                    email = userEmail,
                    variantId = variantId,
                    platform = shopifyResourceType
                )
        )
    }
}
