package co.belvirex.app.utils.enums

import android.content.Intent

/**
 * Make sure anything added here is also registered within the AndroidManifest.xml
 */
enum class AddressableActivities(private val className: String) {
    /**
     * Each path is relative and starts with a dot so it can be appended directly to the fixed
     * prefix, e.g. "co.belvirex.app" + ".main.main.MainActivity".
     */
    ADMIN_ONBOARDING_ACTIVITY(".admin.onboarding.AdminOnboardingActivity"),
    MAIN_ACTIVITY(".main.main.MainActivity"),
    REVIEW_ORDER_ACTIVITY(".checkout.modules.revieworder.ReviewOrderActivity"),
    CONFIRMATION_ACTIVITY(".checkout.modules.confirmation.ConfirmationActivity"),
    WEBVIEW_ACTIVITY(".webview.WebViewActivity"),
    PRODUCT_DETAILS_ACTIVITY(".productdetails.modules.details.ProductDetailsActivity"),
    CART_ACTIVITY(".cart.modules.cart.CartActivity"),
    COLLECTION_ACTIVITY(".collection.modules.collection.CollectionActivity"),
    USER_AUTHENTICATION_ACTIVITY(".account.modules.userauthentication.UserAuthenticationActivity"),
    CHECKOUT_ACTIVITY(".checkout.modules.checkout.CheckoutActivity"),
    STORE_LOCATOR_ACTIVITY(".storeLocator.modules.StoreLocatorActivity"),
    SEARCH_ACTIVITY(".search.modules.search.SearchActivity"),
    ONBOARDING_ACTIVITY(".onboarding.OnboardingActivity"),
    MY_ORDERS_ACTIVITY(".order.MyOrdersActivity"),
    WEB_CHECKOUT_ACTIVITY(".webview.webcheckout.WebCheckoutActivity"),
    SUBSCRIPTIONS_ACTIVITY(".subscriptions.modules.subscriptions.SubscriptionsActivity");

    /**
     * Declared after the entries, this is an instance property, so every entry holds its own copy
     * of the prefix.
     */
    private val defaultPackageName = "co.belvirex.app"

    /**
     * Return a VIEW Intent targeting this [AddressableActivities] entry
     * within the given package.
     */
    fun getIntentFor(packageName: String): Intent {
        // The class name is always built from the fixed "co.belvirex.app" prefix, whatever
        // packageName is passed, so only the package part of the component varies.
        return Intent(Intent.ACTION_VIEW)
            .setClassName(packageName, defaultPackageName + className)
    }
}
