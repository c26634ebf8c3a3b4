/*
 * Reports a fixed set of shop events to the Facebook App Events SDK while the Facebook integration
 * is enabled. logEvent filters by event and integration state, then turns the string attributes
 * into a FacebookAnalyticsParams. defineParamsBundleValues builds a Bundle of standard parameters
 * for each event and passes it to sendLogsToFacebookDashboard, which picks the Facebook event name
 * or logs a purchase. Currency and logger are fixed at construction, and the constructor reads the
 * SDK's application context, so the Facebook SDK has to be initialised first.
 */
package co.belvirex.app.utils.analytics

import android.os.Bundle
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import co.belvirex.app.utils.analytics.constants.AnalyticsParameters
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.pokos.FacebookAnalyticsParams
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class FacebookAnalyticsManager : AnalyticsInterface {

    /**
     * Read once at construction, so later changes to payment settings are not picked up; null when
     * settings or their currency code are absent.
     */
    private val currencyCode: String?
    private val events: List<AnalyticsEvents>
    private val logger: AppEventsLogger

    init {
        currencyCode = BelvirexConfiguration.paymentSettings?.currencyCode?.name
        events = listOf(
            AnalyticsEvents.ADDED_PAYMENT_INFO,
            AnalyticsEvents.CHECKOUT_CREATED,
            AnalyticsEvents.PRODUCT_GOOGLE_PAY_TAPPED,
            AnalyticsEvents.CART_GOOGLE_PAY_TAPPED,
            AnalyticsEvents.PURCHASE_COMPLETED,
            AnalyticsEvents.PRODUCT_VIEWED,
            AnalyticsEvents.ADDED_TO_CART,
        )
        logger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext())
        // Runs after the logger is created; the enabled check happens only here, so enabling the
        // integration later does not turn on auto logging.
        setup()
    }

    /**
     * A missing integration or a null enabled flag both count as disabled.
     */
    private fun isEnabled(): Boolean = getIntegration()?.enabled == true

    private fun getIntegration(): Integration? =
        IntegrationsValues.getIntegration(IntegrationsValues.FACEBOOK_SDK)

    private fun setup() {
        if (isEnabled()) {
            // Enables auto logging of app events such as app launch and in-app purchases
            FacebookSdk.setAutoLogAppEventsEnabled(true)
            // Queries whether app-event logging behavior is enabled; the result is not used
            FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)
            // Enables the collection of the advertiser ID
            FacebookSdk.setAdvertiserIDCollectionEnabled(true)
        }
    }

    /**
     * Forwards only the events listed in [events], and only while the integration is enabled.
     */
    override fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>?) {
        // Re-checks the integration on every call, unlike setup.
        if (events.contains(event) && isEnabled()) {
            // Null attributes give null params, and defineParamsBundleValues then sends nothing,
            // even for ADDED_PAYMENT_INFO, which needs no attributes.
            val analyticsParams: FacebookAnalyticsParams? = getMappedAnalyticsParameters(customAttributes)

            defineParamsBundleValues(analyticsParams, event)
        }
    }

    private fun getMappedAnalyticsParameters(customAttributes: HashMap<String, String>?): FacebookAnalyticsParams? {
        // The return inside run leaves the whole function, so the null return is reached only when
        // customAttributes is null.
        customAttributes?.run {
            val productIds = this[AnalyticsParameters.PRODUCT_IDS]
            val productTitles = this[AnalyticsParameters.PRODUCT_TITLES]
            val numItems = this[AnalyticsParameters.PRODUCT_COUNT]
            val productHandle = this[AnalyticsParameters.PRODUCT_HANDLE]
            val productId = this[AnalyticsParameters.PRODUCT_ID]
            val totalCartValueTCV = this[AnalyticsParameters.TOTAL_CART_VALUE]?.asCurrency()
            val productPrice = this[AnalyticsParameters.PRODUCT_PRICE]?.toDouble()
            val price = this[AnalyticsParameters.PRICE]?.asCurrency()

            return FacebookAnalyticsParams(
                productIds,
                productTitles,
                numItems,
                productHandle,
                productId,
                totalCartValueTCV,
                productPrice,
                price
            )
        }
        return null
    }

    private fun defineParamsBundleValues(analyticsParams: FacebookAnalyticsParams?, event: AnalyticsEvents) {
        val parameters = Bundle()
        // Assigned inside the run lambda and left null for ADDED_PAYMENT_INFO, which is logged
        // without a value.
        var valueToSum: Double? = null

        analyticsParams?.run {
            when (event) {
                AnalyticsEvents.ADDED_PAYMENT_INFO -> {
                    parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1)
                }
                AnalyticsEvents.CHECKOUT_CREATED -> {
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productTitles)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productIds)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
                    valueToSum = totalCartValue
                }
                // These three are sent as purchases; no currency is put into the bundle because
                // logPurchase takes the currency separately.
                AnalyticsEvents.PRODUCT_GOOGLE_PAY_TAPPED,
                AnalyticsEvents.CART_GOOGLE_PAY_TAPPED,
                AnalyticsEvents.PURCHASE_COMPLETED -> {
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productTitles)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productIds)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
                    valueToSum = totalCartValue
                }
                AnalyticsEvents.PRODUCT_VIEWED -> {
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
                    valueToSum = productPrice
                }
                AnalyticsEvents.ADDED_TO_CART -> {
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content)
                    parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
                    valueToSum = this.price
                }
                else -> return
            }

            // The value is turned into a non-null Double with orZero before it reaches
            // sendLogsToFacebookDashboard.
            sendLogsToFacebookDashboard(event, valueToSum.orZero(), parameters)
        }
    }

    /**
     * Maps each internal event to a Facebook standard event name; only ADDED_PAYMENT_INFO is
     * logged without a value to sum.
     */
    private fun sendLogsToFacebookDashboard(event: AnalyticsEvents, valueToSum: Double, parameters: Bundle) {
        when (event) {
            AnalyticsEvents.ADDED_PAYMENT_INFO -> {
                logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, parameters)
            }
            AnalyticsEvents.CHECKOUT_CREATED -> {
                logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, valueToSum, parameters)
            }
            AnalyticsEvents.PRODUCT_VIEWED -> {
                logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, valueToSum, parameters)
            }
            AnalyticsEvents.ADDED_TO_CART -> {
                logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, valueToSum, parameters)
            }
            AnalyticsEvents.PRODUCT_GOOGLE_PAY_TAPPED,
            AnalyticsEvents.CART_GOOGLE_PAY_TAPPED,
            AnalyticsEvents.PURCHASE_COMPLETED -> {
                // Building from the string form keeps the decimal as printed: 49.99 becomes
                // BigDecimal 49.99, not the long binary expansion BigDecimal(Double) would give.
                val price = BigDecimal("$valueToSum")
                // Currency.getInstance accepts only an ISO 4217 code; a null currencyCode or an
                // unknown code makes it throw.
                logger.logPurchase(price, Currency.getInstance(currencyCode), parameters)
            }
            else -> return
        }
    }
}
