/*
 * Lists the dashboard block kinds, each with an integer code. It maps both integer codes and
 * hyphenated string identifiers back to a kind, and anything unrecognized falls back to UNKNOWN.
 */
package co.belvirex.app.utils.helpers

enum class DashboardBlockType(val value: Int) {
    UNKNOWN(0),
    BANNER(1),
    COLLECTIONS_CAROUSEL(2),
    FEATURED_PRODUCTS_GRID(3),
    MULTI_COLLECTIONS_CIRCLES(4),
    SEARCH_BAR(5),
    SINGLE_COLLECTION_CARD(6),
    SINGLE_COLLECTION_CAROUSEL(7),
    VIDEO(8),
    SHOPPABLE_INSTAGRAM(9),
    RECENTLY_VIEWED(10),
    COUNTDOWN_TIMER(11);

    companion object {
        /**
         * Built once from all entries; every code is distinct, so associateBy drops nothing.
         */
        private val intMap = values().associateBy(DashboardBlockType::value)

        /**
         * For example, fromInt(3) gives FEATURED_PRODUCTS_GRID and fromInt(42) gives UNKNOWN.
         */
        fun fromInt(type: Int) = intMap[type] ?: UNKNOWN

        /**
         * Matching is exact and case-sensitive, so null or "Banner" gives UNKNOWN.
         */
        fun fromString(string: String?) = when (string) {
            "single-collection-card" -> SINGLE_COLLECTION_CARD
            "countdown-timer" -> COUNTDOWN_TIMER
            "featured-products-grid" -> FEATURED_PRODUCTS_GRID
            "banner" -> BANNER
            "collections-carousel" -> COLLECTIONS_CAROUSEL
            "recently-viewed" -> RECENTLY_VIEWED
            "search-bar" -> SEARCH_BAR
            "video" -> VIDEO
            "shoppable-instagram" -> SHOPPABLE_INSTAGRAM
            "multi-collections-circles" -> MULTI_COLLECTIONS_CIRCLES
            "single-collection-carousel" -> SINGLE_COLLECTION_CAROUSEL
            else -> UNKNOWN
        }
    }

}
