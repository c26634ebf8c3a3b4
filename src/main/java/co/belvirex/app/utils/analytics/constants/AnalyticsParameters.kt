/*
 * String keys for analytics event parameters, grouped by product, multi-product, collection,
 * checkout, cart, favorite, menu item and home block. The values are literal key text whose
 * spelling, spacing and case vary from group to group, so two constants can look alike yet hold
 * different keys. Each value must stay exactly as written for a key to keep its form.
 */
package co.belvirex.app.utils.analytics.constants

object AnalyticsParameters {
    const val SOURCE = "Source"
    const val METHOD = "Method"
    const val TRANSACTION_ID = "Transaction ID"

    const val PRODUCT_TITLE = "Product Title"
    const val PRODUCT_HANDLE = "Product Handle"
    const val PRODUCT_ID = "Product ID"
    /**
     * "Variant Id" here and VARIANTID's "VariantId" are two separate keys that differ only by a
     * space and the case of one letter.
     */
    const val VARIANT_ID = "Variant Id"
    const val VARIANT_NAME = "Variant Name"
    const val COMPARE_AT_PRICE = "CompareAtPrice"
    const val PRICE = "Price"
    const val VARIANT_PRICE = "Variant Price"
    const val PRODUCT_PRICE = "Product Price"
    const val IMAGE_URL = "ImageUrl"
    /**
     * No space in "ShippingAddress", unlike AirshipConstants.SHIPPING_ADDRESS, which holds
     * "Shipping Address".
     */
    const val SHIPPING_ADDRESS = "ShippingAddress"

    // used for multiple products
    const val PRODUCT_HANDLES = "Product Handles"
    /**
     * The plural keys pair with the single-product keys above, for events that describe several
     * products at once.
     */
    const val PRODUCT_TITLES = "Product Titles"
    const val PRODUCT_IDS = "Product IDs"
    const val PRODUCT_PRICES = "Product Prices"
    const val PRODUCT_COUNT = "Product Count"

    // Collections
    const val COLLECTION_ID = "Collection ID"
    const val COLLECTION_TITLE = "Collection Title"
    const val COLLECTION_PRODUCT_ID = "Collection Product ID"
    const val COLLECTION_PRODUCT_TITLE = "Collection Product Title"
    const val COLLECTION_PRODUCT_PRICE = "Collection Product Price"

    // Checkout
    const val CURRENCY_CODE = "CURRENCY_CODE"
    /**
     * The checkout keys from CURRENCY_CODE through CHECKOUT_ID use upper snake-case values that
     * repeat their constant names, unlike most keys here.
     */
    const val CHECKOUT_AMOUNT = "CHECKOUT_AMOUNT"
    const val CHECKOUT_TYPE = "CHECKOUT_TYPE"
    const val CHECKOUT_ID = "CHECKOUT_ID"
    const val EMAIL = "Email"
    const val DISCOUNT_CODE = "Discount Code"

    // Cart
    const val CART = "Cart"
    const val TOTAL_CART_VALUE = "Total Cart Value"
    const val CART_SUBTOTAL = "Cart subtotal"

    // Favorited Item
    const val ITEM_ID = "ItemId"
    const val VARIANTID = "VariantId"

    // Menu Item
    const val MENU_ITEM_TITLE = "Menu Item Title"
    const val MENU_ITEM_TYPE = "Menu Item Type"
    const val MENU_ITEM_DESTINATION = "Menu Item Destination"

    // Block
    const val BLOCK_TYPE = "Block Type"
    const val BLOCK_ACTION = "Block Action"
    const val BLOCK_DESTINATION = "Block Destination"

    const val SEARCH_RESULTS = "Search Results"
    const val SEARCH_QUERY = "Search Query"
    const val SUBMENU_COLLECTION_TITLE = "SubMenu Collection Title"
    const val CART_ITEMS = "Cart items"
    const val OLD_STORE = "Old Store"
    const val NEW_STORE = "New Store"
    const val URL = "Url"
    const val TITLE = "Title"

    // Analytics
    const val SHOPIFY_ACCOUNT = "Shopify account"
    const val MOBILE_APP = "Mobile App"
    /**
     * Lowercase snake case, unlike the title-case "Mobile App" and "Shopify account" beside it.
     */
    const val PRODUCT_TYPE = "product_type"
}
