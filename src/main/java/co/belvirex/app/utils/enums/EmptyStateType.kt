package co.belvirex.app.utils.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.belvirex.app.R

/**
 * What an EmptyStateView tells; value is the view's `type` attribute. A null title or message
 * hides that label.
 */
enum class EmptyStateType(
    val value: Int,
    @DrawableRes val imgRes: Int,
    @StringRes val titleRes: Int?,
    @StringRes val messageRes: Int?
) {
    /**
     * Values start at 1, so 0 (no type given) maps to nothing. Each value must stay unique for
     * from to work. Every entry sets both labels.
     */
    NO_RESULTS(1, R.drawable.ic_empty_search, R.string.empty_search_title, R.string.empty_search_message),
    FAVORITES(2, R.drawable.ic_empty_favorites, R.string.empty_favorites_title, R.string.empty_favorites_message),
    CART(3, R.drawable.ic_empty_cart, R.string.empty_cart_title, R.string.empty_cart_message),
    ORDERS(4, R.drawable.ic_empty_orders, R.string.empty_orders_title, R.string.empty_orders_message);

    companion object {
        /** The type of the attribute value; 0 (no type given) and unknown values give null. */
        fun from(value: Int): EmptyStateType? = values().firstOrNull { it.value == value }
    }
}
