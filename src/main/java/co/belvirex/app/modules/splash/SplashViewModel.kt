/*
 * Decides which screen follows the splash screen and what launch data it receives.
 * startApplication reads the launching intent into a map of deep-link or notification parameters,
 * then initializes Parse. In production it queries the application; otherwise it signals the admin
 * screen. A successful query sets up Recharge and Talkable when enabled, processes the first
 * multi-block, and then posts an onboarding or main event carrying the map. A failed query reruns
 * the whole start sequence until the retry budget is spent, and then posts a no-internet event.
 */
package co.belvirex.app.modules.splash

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModel

import co.belvirex.app.utils.ParseHelper
import co.belvirex.app.utils.ParseInterface
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.dataSources.parse.ConfigDataSourceInterface
import co.belvirex.app.utils.dataSources.referfriend.ReferFriendDataSource
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSourceInterface
import co.belvirex.app.utils.enums.AppLauncherSource
import co.belvirex.app.utils.helpers.DeepLinkHelper
import co.belvirex.app.utils.helpers.NotificationPayloadHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.recharge.RechargeRepository

/**
 * Dependencies default to shared singletons. deepLinkHelper is always replaced by processIntent.
 * notificationPayloadHelper is replaced only when the intent has extras, so a supplied one
 * survives an intent without extras.
 */
class SplashViewModel(
    private val parse: ParseInterface = ParseHelper,
    private val blocksDataSource: BlocksDataSourceInterface = BlocksDataSource,
    private val configDataSource: ConfigDataSourceInterface = ConfigDataSource.INSTANCE,
    private val talkableDataSource: ReferFriendDataSource = TalkableDataSource,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper,
    private var deepLinkHelper: DeepLinkHelper? = null,
    private var notificationPayloadHelper: NotificationPayloadHelper? = null,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
) : ViewModel() {

    val noInternetSingleEvent = SingleLiveEvent<Exception>()
    val startMainSingleEvent = SingleLiveEvent<HashMap<String, String?>>()
    val startOnboardingSingleEvent = SingleLiveEvent<HashMap<String, String?>>()
    val startAdminSingleEvent = SingleLiveEvent<Unit>()
    val openTalkableTrackLiveData = SingleLiveEvent<Unit>()

    /**
     * Rebuilt on every startApplication call, including retries, and stays null until the first
     * call.
     */
    private var nextScreenData: HashMap<String, String?>? = null

    /**
     * Never reset. This allows at most four application queries per ViewModel: the first attempt
     * plus three retries.
     */
    private var retries: Int = 3

    fun startApplication(context: Context, intent: Intent) {
        processIntent(intent)

        parse.initializeParse(context, configDataSource.parseApplicationId, configDataSource.parseClientKey, configDataSource.parseServer)

        // A stored app id takes priority; a null or blank value falls back to the configured one.
        val appId = PreferencesHelper.getAppId()
        if (configDataSource.isProduction) {
            parse.queryApplication(
                context,
                if (appId.isNullOrBlank()) configDataSource.appId else appId,
                ::onStartApplicationSuccess,
                { e -> handleErrors(e, context, intent) }
            )
        } else {
            // Outside production, the query, Recharge, Talkable and blocks steps are all skipped.
            startAdminSingleEvent.call()
        }
    }

    private fun onStartApplicationSuccess() {
        startBlocks()
    }

    private fun processIntent(intent: Intent) {
        deepLinkHelper = DeepLinkHelper(intent)
        intent.extras?.let { notificationPayloadHelper = NotificationPayloadHelper(it) }
        nextScreenData = buildNextScreenData()
    }

    private fun startBlocks() {
        if (RechargeRepository.isEnabled()) {
            RechargeRepository.init()
        }

        if (talkableDataSource.isEnabled()) {
            talkableDataSource.setup()
            openTalkableTrackLiveData.call()
        }

        // The navigation events are posted only from this callback. The first-launch flag is
        // cleared after the choice is made, so shouldShowOnboarding still sees the earlier value.
        blocksDataSource.processFirstMultiBlock {
            if (shouldShowOnboarding()) {
                startOnboardingSingleEvent.postValue(nextScreenData)
            } else {
                startMainSingleEvent.postValue(nextScreenData)
            }
            preferencesHelper.setFirstLaunch(false)
        }
    }

    private fun buildNextScreenData(): HashMap<String, String?> {
        val nextScreenDataMap: HashMap<String, String?> = hashMapOf()
        // Reset first so that a plain launch or a notification launch leaves the source null,
        // because only the deep-link branches set it.
        preferencesHelper.setAppLauncherSource(null)
        // Only the first matching branch runs, so deep links take precedence over notifications.
        // For example, a notification carrying both a product id and a variant id yields only
        // "product_id".
        when {
            deepLinkHelper?.isProduct == true -> {
                nextScreenDataMap["product_handle"] = deepLinkHelper?.productHandle
                nextScreenDataMap["variant_id"] = deepLinkHelper?.productVariant
                preferencesHelper.setAppLauncherSource(AppLauncherSource.DEEP_LINK_PRODUCT)
            }
            deepLinkHelper?.isCollection == true -> {
                nextScreenDataMap["collectionHandle"] = deepLinkHelper?.collectionHandle
                preferencesHelper.setAppLauncherSource(AppLauncherSource.DEEP_LINK_COLLECTION)
            }
            deepLinkHelper?.isValidUrl == true -> {
                nextScreenDataMap["url"] = deepLinkHelper?.url
                preferencesHelper.setAppLauncherSource(AppLauncherSource.DEEP_LINK_URL)
            }
            notificationPayloadHelper?.getProductId() != null -> nextScreenDataMap["product_id"] = notificationPayloadHelper?.getProductId()
            notificationPayloadHelper?.getVariantId() != null -> nextScreenDataMap["variant_id"] = notificationPayloadHelper?.getVariantId()
            notificationPayloadHelper?.getCollectionId() != null -> nextScreenDataMap["collection_id"] = notificationPayloadHelper?.getCollectionId()
            // Only reached when the value is true, so the stored string is always "true".
            notificationPayloadHelper?.getShowCart() == true -> nextScreenDataMap["showCart"] = notificationPayloadHelper?.getShowCart().toString()
        }
        return nextScreenDataMap
    }

    private fun handleErrors(ex: Exception, context: Context, intent: Intent) {
        if (retries > 0 ) {
            retries -= 1
            // The retry repeats intent processing and Parse initialization as well as the query.
            startApplication(context, intent)
        } else {
            // Posts the exception from the final failed attempt.
            noInternetSingleEvent.postValue(ex)
        }
    }

    // Onboarding is only shown for one specific store, on its first launch.
    private fun shouldShowOnboarding(): Boolean {
        return belvirexConfiguration.app?.shopifyStore == "urbanplanet" && preferencesHelper.isFirstLaunch() && belvirexConfiguration.settings?.themeOptions?.isOnboardingEnabled == true
    }
}
