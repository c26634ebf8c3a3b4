/*
 * Fans analytics calls out to a set of per-integration clients and, for some events, to a second
 * helper built from PreferencesHelper and CartRepository. Each public log method builds a
 * string-to-string attribute map from Shopify storefront models, settings blocks, menus or cart
 * repository state, then sends it through logEvent to every client. Some methods also call a typed
 * tracking method on the V2 helper. setup, setupLoggedInUser and clearUserData reach both the
 * clients and the V2 helper, while logEvent and subscribeToBIS reach only the clients. Both the
 * client list and the V2 helper are lazy: each is built on first access and then reused for as
 * long as the singleton lives.
 */
package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.models.settings.SettingsMenu
import co.belvirex.app.utils.analytics.constants.AnalyticsEvents
import co.belvirex.app.utils.analytics.constants.AnalyticsParameters
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.joinStringToLogString
import co.belvirex.app.utils.extensions.joinToLogString
import co.belvirex.app.utils.extensions.shopify.compareAtPrice
import co.belvirex.app.utils.extensions.shopify.getFilteredTitle
import co.belvirex.app.utils.extensions.shopify.getImage
import co.belvirex.app.utils.extensions.shopify.price
import co.belvirex.app.utils.extensions.shopify.getShopUrl
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface

import com.shopify.buy3.Storefront

/**
 * Helper object to report app analytics.
 *
 * **Note**:
 * > This is a dispatcher to all analytics clients that are configured. If you would like to add a
 * client, please implement [AnalyticsInterface] and add it to the [clients] list.
 */
object AnalyticsHelper : AnalyticsInterface {

    /**
     * Built on first access, which is usually setup or the first log method that forwards to it.
     * It receives the PreferencesHelper and CartRepository singletons rather than the
     * cartRepository arguments that some log methods take.
     */
    private val analyticsHelperV2 by lazy {
        AnalyticsHelperV2(
            PreferencesHelper,
            CartRepository
        )
    }

    /**
     * List of clients that the [AnalyticsHelper] will dispatch/report events to.
     *
     * **IMPORTANT:**
     * > If you would like to add support for a new analytics client, implement [AnalyticsInterface]
     * with all the behaviors. Then you can add corresponding condition to append a new client on
     * the [clients] list. You are done!
     */
    private val clients: List<AnalyticsInterface> by lazy {
        // Evaluated once, on first access, from the integrations enabled at that moment, so
        // integrations enabled later are not picked up. Each integration is matched by name
        // against the enum values. Unknown names map to null, and mapNotNull drops them. Dispatch
        // order follows the order of the enabled-integrations list.
        IntegrationsValues.getEnabledAnalyticsIntegrations().mapNotNull { integration ->
            when (integration.name) {
                // Klaviyo needs a key. If integration.key is null, the let yields null and the
                // integration is skipped silently instead of failing.
                IntegrationsValues.KLAVIYO.value -> integration.key?.let {
                    KlaviyoManager(IntegrationsValues.KLAVIYO.url, it)
                }

                // Heap follows the same rule as Klaviyo: no key means no client.
                IntegrationsValues.HEAP.value -> integration.key?.let {
                    HeapManager(it)
                }

                // Airship, Sailthru and Facebook take no key, so they are created whenever their
                // integration is enabled.
                IntegrationsValues.AIRSHIP.value -> {
                    AirshipManager()
                }

                IntegrationsValues.SAILTHRU.value -> {
                    SailthruAnalyticsManager()
                }

                IntegrationsValues.FACEBOOK_SDK.value -> {
                    FacebookAnalyticsManager()
                }

                else -> null
            }
        }
    }

    /**
     * Each client is set up before the V2 helper. Both lazy values are forced here if they were
     * not already built.
     */
    override fun setup(context: Context, appId: String) {
        // The clients receive the application context, while the V2 helper receives the context
        // exactly as passed in.
        val applicationContext = context.applicationContext
        clients.forEach {
            it.setup(applicationContext, appId)
        }
        analyticsHelperV2.setup(context, appId)
    }

    /**
     * Identifies the logged-in user to every client and then to the V2 helper, in that order.
     */
    override fun setupLoggedInUser(userEmail: String, shopifyUserId: String) {
        clients.forEach {
            it.setupLoggedInUser(userEmail, shopifyUserId)
        }
        analyticsHelperV2.setupLoggedInUser(userEmail, shopifyUserId)
    }

    /**
     * Clears user data in the same order that setupLoggedInUser sets it up.
     */
    override fun clearUserData() {
        clients.forEach { it.clearUserData() }
        analyticsHelperV2.clearUserData()
    }

    /**
     * Reaches only the clients. The V2 helper gets data solely through the explicit track calls
     * made in the log methods below. Callers that omit customAttributes rely on a default declared
     * in AnalyticsInterface, because an override cannot declare its own default values.
     */
    override fun logEvent(
        event: AnalyticsEvents,
        customAttributes: HashMap<String, String>?
    ) {
        clients.forEach { it.logEvent(event, customAttributes) }
    }

    /**
     * Back-in-stock subscription is sent only to the clients, not to the V2 helper.
     */
    override fun subscribeToBIS(variantId: String) {
        clients.forEach { it.subscribeToBIS(variantId) }
    }

    /**
     * Starts from the mutable action-block map of type, destination and action, then adds the
     * collection title and raw id. A null filtered title is sent as an empty string.
     */
    fun logCollectionBlockClicked(block: SettingsBlock, collection: Storefront.Collection) {
        val customAttributes = buildActionBlockAttributes(block)
        customAttributes[AnalyticsParameters.COLLECTION_TITLE] =
            collection.getFilteredTitle().orEmpty()
        customAttributes[AnalyticsParameters.COLLECTION_ID] =
            RawIdHelper.rawId(collection)

        logEvent(
            event = AnalyticsEvents.COLLECTION_BLOCK_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * Sends only the block's type, destination and action. Web block taps carry no extra target
     * data.
     */
    fun logWebPageBlockClicked(block: SettingsBlock) {
        val customAttributes = buildActionBlockAttributes(block)

        logEvent(
            event = AnalyticsEvents.WEB_BLOCK_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * Carries no attributes.
     */
    fun logSearchBarBlockClicked() {
        logEvent(
            event = AnalyticsEvents.SEARCH_BAR_BLOCK_TAPPED
        )
    }

    /**
     * Product taps from the card, carousel and grid blocks share buildBlockProductAttributes:
     * block type, product title and raw product id. Only the event name differs between them.
     */
    fun logSingleCollectionCardProductClicked(block: SettingsBlock, product: Storefront.Product) {
        val customAttributes = buildBlockProductAttributes(block, product)

        logEvent(
            event = AnalyticsEvents.SINGLE_COLLECTION_CARD_PRODUCT_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * Collection taps from the carousel, collections carousel and circles blocks share
     * buildBlockCollectionAttributes. Only the event name differs between them.
     */
    fun logSingleCollectionCarouselCollectionClicked(
        block: SettingsBlock,
        collection: Storefront.Collection
    ) {
        val customAttributes = buildBlockCollectionAttributes(block, collection)

        logEvent(
            event = AnalyticsEvents.SINGLE_COLLECTION_CAROUSEL_COLLECTION_TAPPED,
            customAttributes = customAttributes
        )
    }

    fun logSingleCollectionCarouselProductClicked(block: SettingsBlock, product: Storefront.Product) {
        val customAttributes = buildBlockProductAttributes(block, product)

        logEvent(
            event = AnalyticsEvents.SINGLE_COLLECTION_CAROUSEL_PRODUCT_TAPPED,
            customAttributes = customAttributes
        )
    }

    fun logFeaturedProductsGridProductClicked(block: SettingsBlock, product: Storefront.Product) {
        val customAttributes = buildBlockProductAttributes(block, product)

        logEvent(
            event = AnalyticsEvents.FEATURED_PRODUCTS_GRID_PRODUCT_TAPPED,
            customAttributes = customAttributes
        )
    }

    fun logCollectionsCarouselCollectionClicked(
        block: SettingsBlock,
        collection: Storefront.Collection
    ) {
        val customAttributes = buildBlockCollectionAttributes(block, collection)

        logEvent(
            event = AnalyticsEvents.COLLECTIONS_CAROUSEL_COLLECTION_TAPPED,
            customAttributes = customAttributes
        )
    }

    fun logMultipleCollectionsCirclesCollectionClicked(
        block: SettingsBlock,
        collection: Storefront.Collection
    ) {
        val customAttributes = buildBlockCollectionAttributes(block, collection)

        logEvent(
            event = AnalyticsEvents.MULTIPLE_COLLECTIONS_CIRCLES_COLLECTION_TAPPED,
            customAttributes = customAttributes
        )
    }

    fun logBrowseOpened() {
        logEvent(event = AnalyticsEvents.BROWSE_OPENED)
    }

    /**
     * The submenu title is sent as given, with no null or empty handling.
     */
    fun logBrowseSubMenuCollectionOpened(submenuTitle: String) {
        val customAttributes = hashMapOf<String, String>().apply {
            put(AnalyticsParameters.SUBMENU_COLLECTION_TITLE, submenuTitle)
        }

        logEvent(
            event = AnalyticsEvents.BROWSE_SUB_MENU_COLLECTION_OPENED,
            customAttributes = customAttributes
        )
    }

    /**
     * Uses the same attributes as logCollectionViewed but does not forward to the V2 helper.
     */
    fun logBrowseCollectionClicked(collection: Storefront.Collection) {
        val customAttributes = buildCollectionAttributes(collection)

        logEvent(
            event = AnalyticsEvents.BROWSE_COLLECTION_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * Sends the event to the clients and also calls the V2 helper's collection tracking.
     */
    fun logCollectionViewed(collection: Storefront.Collection) {
        val customAttributes = buildCollectionAttributes(collection)

        logEvent(
            event = AnalyticsEvents.COLLECTION_VIEWED,
            customAttributes = customAttributes
        )
        analyticsHelperV2.trackCollectionViewed(collection)
    }

    fun logCollectionProductClicked(product: Storefront.Product) {
        val customAttributes = buildCollectionProductAttributes(product)

        logEvent(
            event = AnalyticsEvents.COLLECTION_PRODUCT_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * collectionId goes only to the V2 helper. The client attributes hold the product's title,
     * handle, raw id and plain price.
     */
    fun logProductViewed(product: Storefront.Product, collectionId: String?) {
        val customAttributes = buildProductAttributes(product)

        logEvent(
            event = AnalyticsEvents.PRODUCT_VIEWED,
            customAttributes = customAttributes
        )
        analyticsHelperV2.trackProductViewed(product, collectionId)
    }

    /**
     * The variant goes only to the V2 helper. The clients get product-level data: raw id, optional
     * image URL, title, compare-at and current price formatted as currency, and shop URL.
     */
    fun logAddedToCart(product: Storefront.Product, variant: Storefront.ProductVariant) {
        val customAttributes = buildAddProductAttributes(product)

        logEvent(
            event = AnalyticsEvents.ADDED_TO_CART,
            customAttributes = customAttributes
        )
        analyticsHelperV2.trackAddedToCart(product, variant)
    }

    /**
     * Removal reuses the product-view attribute set, so client payloads for view and removal
     * differ only by event name.
     */
    fun logProductRemoved(product: Storefront.Product) {
        val customAttributes = buildProductAttributes(product)

        logEvent(
            event = AnalyticsEvents.REMOVE_FROM_CART,
            customAttributes = customAttributes
        )
        analyticsHelperV2.trackRemovedFromCart(product)
    }

    /**
     * Not forwarded to the V2 helper. The attributes come from buildWishlistProductAttributes.
     */
    fun logFavoritedItem(product: Storefront.Product) {
        val customAttributes = buildWishlistProductAttributes(product)
        logEvent(
            event = AnalyticsEvents.FAVORITED_ITEM,
            customAttributes = customAttributes
        )
    }

    /**
     * Account creation and login send identical attributes, fixed to the Shopify account method
     * and mobile app source, and differ only by event.
     */
    fun logCreateAccount() {
        val customAttributes = buildAccountAttributes()
        logEvent(
            event = AnalyticsEvents.CREATE_ACCOUNT,
            customAttributes = customAttributes
        )
    }

    fun logLoggedIn() {
        val customAttributes = buildAccountAttributes()
        logEvent(
            event = AnalyticsEvents.LOGGED_IN,
            customAttributes = customAttributes
        )
    }

    /**
     * Logout sends no attributes and does not call clearUserData. A caller that wants user data
     * cleared must call clearUserData separately.
     */
    fun logLoggedOut() {
        logEvent(
            event = AnalyticsEvents.LOGGED_OUT
        )
    }

    fun logSignInSignUp() {
        logEvent(
            event = AnalyticsEvents.SIGNIN_SIGNUP
        )
    }

    fun logLeftMenuTapped() {
        logEvent(
            event = AnalyticsEvents.LEFT_MENU_TAPPED
        )
    }

    /**
     * Null menu type, title or destination is sent as an empty string, so all three keys are
     * always present.
     */
    fun logLeftMenuItemClicked(settingsMenu: SettingsMenu) {
        val customAttributes = hashMapOf<String, String>().apply {
            put(AnalyticsParameters.MENU_ITEM_TYPE, settingsMenu.type.orEmpty())
            put(AnalyticsParameters.MENU_ITEM_TITLE, settingsMenu.title.orEmpty())
            put(AnalyticsParameters.MENU_ITEM_DESTINATION, settingsMenu.destination.orEmpty())
        }

        logEvent(
            event = AnalyticsEvents.LEFT_MENU_ITEM_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * totalResults is sent as decimal text, for example 0 becomes "0". The V2 helper receives only
     * the search term.
     */
    fun logProductSearch(searchTerm: String, totalResults: Int) {
        val customAttributes = hashMapOf<String, String>().apply {
            put(AnalyticsParameters.SEARCH_QUERY, searchTerm)
            put(AnalyticsParameters.SEARCH_RESULTS, totalResults.toString())
            put(AnalyticsParameters.SOURCE, AnalyticsParameters.MOBILE_APP)
        }

        logEvent(
            event = AnalyticsEvents.PRODUCT_SEARCH,
            customAttributes = customAttributes
        )
        analyticsHelperV2.trackProductSearched(searchTerm)
    }

    fun logCartOpened() {
        logEvent(
            event = AnalyticsEvents.OPENED_CART
        )
    }

    /**
     * Reads the cart repository at call time, so the values reflect the cart as it is when closed.
     */
    fun logCartClosed(cartRepository: CartRepositoryInterface) {
        val customAttributes = buildCartItemsAttributes(cartRepository)

        logEvent(
            event = AnalyticsEvents.CART_VALUES,
            customAttributes = customAttributes
        )
    }

    /**
     * Client-side checkout event built from cart repository state. It does not call the V2 helper.
     * The V2 checkout is reported only through logCheckoutCreatedV2, so reaching both sinks takes
     * both calls.
     */
    fun logCheckoutCreated(cartRepository: CartRepositoryInterface) {
        val customAttributes = buildCheckoutAttributes(cartRepository)

        logEvent(
            event = AnalyticsEvents.CHECKOUT_CREATED,
            customAttributes = customAttributes
        )
    }

    /**
     * Reaches only the V2 helper. It passes the checkout type's rawValue rather than the enum
     * itself.
     */
    fun logCheckoutCreatedV2(checkout: Checkout, checkoutType: CheckoutType) {
        analyticsHelperV2.trackCheckoutCreated(checkout, checkoutType.rawValue)
    }

    /**
     * The shipping address is sent to the clients. The V2 helper is only told that shipping info
     * was added, without the address.
     */
    fun logAddedShippingInfo(address: String) {
        val customAttributes = hashMapOf<String, String>().apply {
            put(AnalyticsParameters.SHIPPING_ADDRESS, address)
        }

        logEvent(
            event = AnalyticsEvents.ADDED_SHIPPING_INFO,
            customAttributes = customAttributes
        )
        analyticsHelperV2.addedShippingInfo()
    }

    /**
     * The email goes only to the clients, with no V2 call.
     */
    fun logUserEnteredEmailAddress(email: String) {
        val customAttributes = hashMapOf<String, String>().apply {
            put(AnalyticsParameters.EMAIL, email)
        }

        logEvent(
            event = AnalyticsEvents.USER_ENTERED_EMAIL_ADDRESS,
            customAttributes = customAttributes
        )
    }

    /**
     * Carries no client attributes. The V2 helper is notified separately.
     */
    fun logAddedPaymentInfo() {
        logEvent(
            event = AnalyticsEvents.ADDED_PAYMENT_INFO
        )
        analyticsHelperV2.addedPaymentInfo()
    }

    /**
     * Uses the full checkout attribute set, plus per-item prices and the transaction id.
     */
    fun logGooglePayCartCheckoutSuccess(cartRepository: CartRepositoryInterface, transactionId: String) {
        val customAttributes =
            buildGooglePayCartCheckoutAttributes(cartRepository, transactionId)

        logEvent(
            event = AnalyticsEvents.CART_GOOGLE_PAY_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * Reports a single-item purchase built from the cart item alone, without reading the cart
     * repository.
     */
    fun logGooglePayProductCheckoutSuccess(cartItem: CartItem, transactionId: String) {
        val customAttributes =
            buildGooglePayProductCheckoutAttributes(cartItem, transactionId)

        logEvent(
            event = AnalyticsEvents.PRODUCT_GOOGLE_PAY_TAPPED,
            customAttributes = customAttributes
        )
    }

    /**
     * The checkout object goes only to the V2 helper. The clients get their item lists from
     * cartRepository, so the cart must still hold the purchased items when this is called. If it
     * has already been emptied, the product lists describe an empty cart.
     */
    fun logPurchaseCompleted(checkout: Checkout, cartRepository: CartRepositoryInterface, transactionId: String) {
        val customAttributes = buildCheckoutFinishedAttributes(cartRepository, transactionId)

        logEvent(
            event = AnalyticsEvents.PURCHASE_COMPLETED,
            customAttributes = customAttributes
        )
        analyticsHelperV2.trackPurchaseCompleted(checkout)
    }

    /**
     * Starts from the cart-items map and adds the same method, item count, subtotal and source
     * keys that buildCheckoutAttributes adds, but no product handles. CART_ITEMS counts entries in
     * products, separately from PRODUCT_COUNT, which comes from itemsCount.
     */
    fun logDiscountApplied(cartRepository: CartRepositoryInterface, code: String) {
        val customAttributes = buildCartItemsAttributes(cartRepository)

        customAttributes[AnalyticsParameters.DISCOUNT_CODE] = code
        customAttributes[AnalyticsParameters.METHOD] = AnalyticsParameters.CART
        customAttributes[AnalyticsParameters.CART_ITEMS] =
            cartRepository.products.size.toString()
        customAttributes[AnalyticsParameters.CART_SUBTOTAL] = cartRepository.subtotalAsCurrency.orEmpty()
        customAttributes[AnalyticsParameters.SOURCE] =
            AnalyticsParameters.MOBILE_APP

        logEvent(
            event = AnalyticsEvents.DISCOUNT_APPLIED,
            customAttributes = customAttributes
        )
        // The V2 helper receives only the discount code, not the cart data.
        analyticsHelperV2.trackDiscountApplied(code)
    }

    /**
     * Either store may be null, and a null store is sent as an empty string. For example, setting
     * a first favorite with no previous store sends an empty OLD_STORE.
     */
    fun logFavoritedLocation(newStore: String?, oldStore: String?) {
        val customAttributes = hashMapOf<String, String>().apply {
            put(AnalyticsParameters.NEW_STORE, newStore.orEmpty())
            put(AnalyticsParameters.OLD_STORE, oldStore.orEmpty())
        }
        logEvent(
            event = AnalyticsEvents.FAVORITED_LOCATION,
            customAttributes = customAttributes
        )
    }

    /**
     * Shared by account creation and login. Both values are constants.
     */
    private fun buildAccountAttributes() =
        HashMap<String, String>().apply {
            put(AnalyticsParameters.METHOD, AnalyticsParameters.SHOPIFY_ACCOUNT)
            put(AnalyticsParameters.SOURCE, AnalyticsParameters.MOBILE_APP)
        }

    /**
     * The title goes through getFilteredTitle and becomes empty when null. The id is the raw id
     * from RawIdHelper.
     */
    private fun buildCollectionAttributes(collection: Storefront.Collection) =
        HashMap<String, String>().apply {
            put(AnalyticsParameters.COLLECTION_TITLE, collection.getFilteredTitle().orEmpty())
            put(AnalyticsParameters.COLLECTION_ID, RawIdHelper.rawId(collection))
        }

    /**
     * The price here is plain numeric text from toPlainString, unlike buildAddProductAttributes,
     * which formats prices with getAsCurrency.
     */
    private fun buildCollectionProductAttributes(product: Storefront.Product) =
        HashMap<String, String>().apply {
            put(AnalyticsParameters.COLLECTION_PRODUCT_TITLE, product.title)
            put(AnalyticsParameters.COLLECTION_PRODUCT_ID, RawIdHelper.rawId(product))
            put(AnalyticsParameters.COLLECTION_PRODUCT_PRICE, product.price.toPlainString())
        }

    /**
     * Used for both product views and cart removals. The title and handle are put as they are,
     * without orEmpty.
     */
    private fun buildProductAttributes(product: Storefront.Product) =
        HashMap<String, String>().apply {
            put(AnalyticsParameters.PRODUCT_TITLE, product.title)
            put(AnalyticsParameters.PRODUCT_HANDLE, product.handle)
            put(AnalyticsParameters.PRODUCT_ID, RawIdHelper.rawId(product))
            put(AnalyticsParameters.PRODUCT_PRICE, product.price.toPlainString())
        }

    /**
     * Used only for add-to-cart. Both prices are formatted as currency, and an empty string is
     * sent when formatting yields null.
     */
    private fun buildAddProductAttributes(product: Storefront.Product) =
        HashMap<String, String>().apply {
            put(AnalyticsParameters.ITEM_ID, RawIdHelper.rawId(product))
            // The image URL key is added only when an image exists, so a product without an image
            // omits the key instead of sending an empty value.
            product.getImage()?.let {
                put(AnalyticsParameters.IMAGE_URL, it)
            }
            put(AnalyticsParameters.TITLE, product.title)
            put(AnalyticsParameters.COMPARE_AT_PRICE, product.compareAtPrice.getAsCurrency().orEmpty())
            put(AnalyticsParameters.PRICE, product.price.getAsCurrency().orEmpty())
            put(AnalyticsParameters.URL, product.getShopUrl())
        }

    /**
     * Wishlist attributes identify the item by its selected variant, sending an empty variant id
     * when variantBySelectedOptions is null, as well as by product id and handle.
     */
    private fun buildWishlistProductAttributes(product: Storefront.Product) =
        HashMap<String, String>().apply {
            put(
                AnalyticsParameters.VARIANT_ID,
                product.variantBySelectedOptions?.let { RawIdHelper.rawId(it) }.orEmpty()
            )
            // Uses a literal key, so a change in AnalyticsParameters does not affect it.
            put("Favorite Item Title", product.title.orEmpty())
            put(AnalyticsParameters.PRODUCT_HANDLE, product.handle)
            put(AnalyticsParameters.PRODUCT_ID, RawIdHelper.rawId(product))
            put(AnalyticsParameters.SOURCE, AnalyticsParameters.MOBILE_APP)
        }

    /**
     * Returns a mutable map so callers such as logCollectionBlockClicked can add keys. A missing
     * block field becomes an empty string.
     */
    private fun buildActionBlockAttributes(block: SettingsBlock) =
        hashMapOf<String, String>().apply {
            put(AnalyticsParameters.BLOCK_TYPE, block.type.orEmpty())
            put(AnalyticsParameters.BLOCK_DESTINATION, block.destination.orEmpty())
            put(AnalyticsParameters.BLOCK_ACTION, block.action.orEmpty())
        }

    /**
     * Only the block type is taken from the block. Destination and action are not included for
     * product taps.
     */
    private fun buildBlockProductAttributes(
        block: SettingsBlock,
        product: Storefront.Product
    ) =
        hashMapOf<String, String>().apply {
            put(AnalyticsParameters.BLOCK_TYPE, block.type.orEmpty())
            put(AnalyticsParameters.PRODUCT_TITLE, product.title)
            put(AnalyticsParameters.PRODUCT_ID, RawIdHelper.rawId(product))
        }

    /**
     * Same pattern as buildBlockProductAttributes, with collection title and raw id in place of
     * product fields.
     */
    private fun buildBlockCollectionAttributes(
        block: SettingsBlock,
        collection: Storefront.Collection
    ) =
        hashMapOf<String, String>().apply {
            put(AnalyticsParameters.BLOCK_TYPE, block.type.orEmpty())
            put(AnalyticsParameters.COLLECTION_TITLE, collection.getFilteredTitle().orEmpty())
            put(AnalyticsParameters.COLLECTION_ID, RawIdHelper.rawId(collection))
        }

    /**
     * Reads products once and builds parallel lists of titles and raw ids in cart order. For
     * example, two items A and B yield titles joined as A then B, and ids in the same order.
     * Titles use joinStringToLogString and ids use joinToLogString. The return type is declared as
     * HashMap so callers can extend the map with put.
     */
    private fun buildCartItemsAttributes(cartRepository: CartRepositoryInterface): HashMap<String, String> {
        val items = cartRepository.products
        return HashMap<String, String>().apply {
            put(AnalyticsParameters.PRODUCT_COUNT, cartRepository.itemsCount.toString())
            put(
                AnalyticsParameters.PRODUCT_TITLES,
                items.map { it.product.title }.joinStringToLogString()
            )
            put(
                AnalyticsParameters.PRODUCT_IDS,
                items.map { RawIdHelper.rawId(it.product) }.joinToLogString()
            )
            put(
                AnalyticsParameters.TOTAL_CART_VALUE,
                cartRepository.subtotalAsCurrency.orEmpty()
            )
        }
    }

    /**
     * Extends the cart-items map. Any key put here replaces an existing value with the same key.
     */
    private fun buildCheckoutAttributes(cartRepository: CartRepositoryInterface) =
        buildCartItemsAttributes(cartRepository).apply {
            put(
                AnalyticsParameters.PRODUCT_HANDLES,
                cartRepository.products.map { it.product.handle }.joinStringToLogString()
            )
            put(AnalyticsParameters.METHOD, AnalyticsParameters.CART)
            put(AnalyticsParameters.CART_ITEMS, cartRepository.products.size.toString())
            put(
                AnalyticsParameters.CART_SUBTOTAL,
                cartRepository.subtotalAsCurrency.orEmpty()
            )
            put(AnalyticsParameters.SOURCE, AnalyticsParameters.MOBILE_APP)
        }

    /**
     * items is read once and used for the price list, which follows the same order as the title
     * and id lists built inside buildCheckoutAttributes.
     */
    private fun buildGooglePayCartCheckoutAttributes(
        cartRepository: CartRepositoryInterface,
        transactionId: String
    ): HashMap<String, String> {
        val items = cartRepository.products
        return buildCheckoutAttributes(cartRepository).apply {
            put(
                AnalyticsParameters.PRODUCT_PRICES,
                items.map { it.product.price.toPlainString() }.joinToLogString()
            )
            put(AnalyticsParameters.TRANSACTION_ID, transactionId)
        }
    }

    /**
     * Builds the list keys in the same shape as the cart-based builders, but has no count,
     * subtotal, method or source. It also adds the variant's raw id, the product title and the
     * product's raw id as separate keys.
     */
    private fun buildGooglePayProductCheckoutAttributes(
        cartItem: CartItem,
        transactionId: String
    ): HashMap<String, String> {
        // Wraps the single cart item in a list so it can be mapped like the cart contents.
        val items = listOf(cartItem)
        return HashMap<String, String>().apply {
            put(AnalyticsParameters.PRODUCT_IDS, items.map { RawIdHelper.rawId(it.product) }.joinToLogString())
            put(AnalyticsParameters.PRODUCT_HANDLES, items.map { it.product.handle }.joinStringToLogString())
            put(AnalyticsParameters.PRODUCT_TITLES, items.map { it.product.title }.joinStringToLogString())
            put(AnalyticsParameters.PRODUCT_PRICES, items.map { it.product.price.toPlainString() }.joinToLogString())
            put(AnalyticsParameters.TRANSACTION_ID, transactionId)
            put(AnalyticsParameters.VARIANTID, RawIdHelper.rawId(cartItem.variant))
            put(AnalyticsParameters.TITLE, cartItem.product.title)
            put(AnalyticsParameters.ITEM_ID, RawIdHelper.rawId(cartItem.product))
        }
    }

    /**
     * Carries only the four per-item lists and the transaction id, with no count, subtotal, method
     * or source. All lists are built from the same products snapshot, so their orders match.
     */
    private fun buildCheckoutFinishedAttributes(
        cartRepository: CartRepositoryInterface,
        transactionId: String
    ): HashMap<String, String> {
        val items = cartRepository.products
        return HashMap<String, String>().apply {
            put(AnalyticsParameters.PRODUCT_IDS, items.map { RawIdHelper.rawId(it.product) }.joinToLogString())
            put(
                AnalyticsParameters.PRODUCT_HANDLES,
                items.map { it.product.handle }.joinStringToLogString()
            )
            put(
                AnalyticsParameters.PRODUCT_TITLES,
                items.map { it.product.title }.joinStringToLogString()
            )
            put(
                AnalyticsParameters.PRODUCT_PRICES,
                items.map { it.product.price.toPlainString() }.joinToLogString()
            )
            put(AnalyticsParameters.TRANSACTION_ID, transactionId)
        }
    }
}
