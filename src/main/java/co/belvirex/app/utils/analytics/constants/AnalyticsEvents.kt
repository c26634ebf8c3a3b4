/*
 * Pairs each analytics event with the human-readable name held in title, grouped by app area:
 * lifecycle, menu, home blocks, cart, browse, product and back-in-stock. Every title in the enum
 * is distinct, so a title identifies exactly one constant. Titles often do not follow the
 * constant's wording, so look up the title, not the name, when matching reported events.
 */
package co.belvirex.app.utils.analytics.constants

/**
 * title is the exact text carried for each event; for example DISCOUNT_APPLIED carries "Add
 * discount code" and CHECKOUT_CREATED carries "Create checkout".
 */
enum class AnalyticsEvents(val title: String) {
    
    // App Lifecycle
    LOGGED_IN("Log into Account"),
    LOGGED_OUT("Logged out of Account"),
    CREATE_ACCOUNT("Create Account"),
    ADDED_PAYMENT_INFO("Added Payment Info"),
    DISCOUNT_APPLIED("Add discount code"),
    CHECKOUT_CREATED("Create checkout"),
    ADDED_SHIPPING_INFO("Added Shipping Info"),

    // Left Menu
    LEFT_MENU_TAPPED("Left Menu Tapped"),

    // Home Screen Blocks
    PRODUCT_BLOCK_TAPPED("Product Block Tapped"),
    DISCOUNT_BLOCK_TAPPED("Discount Block Tapped"),
    COLLECTION_BLOCK_TAPPED("Collection Block Tapped"),
    /**
     * The title says "Webpage", not "Web", so the constant name and the reported text differ here.
     */
    WEB_BLOCK_TAPPED("Webpage Block Tapped"),
    SEARCH_BAR_BLOCK_TAPPED("Search Bar Block Tapped"),
    SINGLE_COLLECTION_CARD_PRODUCT_TAPPED("Single Collection Card Product Tapped"),
    SINGLE_COLLECTION_CAROUSEL_COLLECTION_TAPPED("Single Collection Carousel Collection Tapped"),
    FEATURED_PRODUCTS_GRID_COLLECTION_TAPPED("Featured Products Grid Collection Tapped"),
    SINGLE_COLLECTION_CAROUSEL_PRODUCT_TAPPED("Single Collection Carousel Product Tapped"),
    FEATURED_PRODUCTS_GRID_PRODUCT_TAPPED("Featured Products Grid Product Tapped"),
    COLLECTIONS_CAROUSEL_COLLECTION_TAPPED("Collections Carousel Collection Tapped"),
    MULTIPLE_COLLECTIONS_CIRCLES_COLLECTION_TAPPED("Multiple Collections Circles Collection Tapped"),
    RECENTLY_VIEWED_PRODUCT_TAPPED("Recently Viewed Product Tapped"),

    // Cart
    REMOVE_FROM_CART("Remove from Cart"),
    CART_VALUES("Cart Values"),
    OPENED_CART("Opened Cart"),
    /**
     * Cart and product Google Pay events stay apart through their titles: this one is "Google Pay
     * Tapped", PRODUCT_GOOGLE_PAY_TAPPED is "Google Pay Initiated".
     */
    CART_GOOGLE_PAY_TAPPED("Google Pay Tapped"),
    PURCHASE_COMPLETED("Purchase Completed"),

    // Browse
    BROWSE_OPENED("Browse Opened"),
    BROWSE_PRODUCT_SEARCH_OPENED("Browse Product Search Opened"),
    BROWSE_SUB_MENU_COLLECTION_OPENED("Browse SubMenu Collection Opened"),
    BROWSE_COLLECTION_TAPPED("Browse Collection Tapped"),
    COLLECTION_VIEWED("Collection Viewed"),
    COLLECTION_PRODUCT_TAPPED("Collection Product Tapped"),
    LEFT_MENU_ITEM_TAPPED("Left Menu Item Tapped"),

    // Product
    PRODUCT_VIEWED("Viewed Product"),
    /**
     * Distinct from AirshipEvents.ADDED_TO_CART, whose title is "added_to_cart"; the two enums
     * share the constant name but not the text.
     */
    ADDED_TO_CART("Added to Cart"),
    FAVORITED_ITEM("Favorited Item"),
    FAVORITED_LOCATION("Added Favorite Location"),
    PRODUCT_GOOGLE_PAY_TAPPED("Google Pay Initiated"),
    PRODUCT_SEARCH("Product Search"),
    USER_ENTERED_EMAIL_ADDRESS("User Entered Email Address"),
    PUSH_DEVICE_TOKEN("Add Push Device Token"),
    PUSH_SUBSCRIPTION("Subscribed to push"),
    /**
     * SIGNIN_SIGNUP carries "Setup User Email", which shares no words with its name.
     */
    SIGNIN_SIGNUP("Setup User Email"),

    // Back in Stock
    PRODUCT_OUT_OF_STOCK("Subscribe to Back in Stock")
}
