package co.belvirex.app.utils.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.belvirex.app.R

/** The ways an order can reach the customer, as offered in the shipping mode dialog. */
enum class ShippingSelection(
    @DrawableRes val imageResource: Int,
    @StringRes val titleResource: Int,
    @StringRes val messageResource: Int
) {
    /**
     * Each entry carries its own icon, title and message resources for its row in the dialog.
     */
    SHIP_TO_ME(R.drawable.ic_ship_to_me, R.string.ship_to_me_title, R.string.ship_to_me_message),
    PICK_UP_IN_STORE(R.drawable.ic_pick_up_in_store, R.string.pick_up_in_store_title, R.string.pick_up_in_store_message)
}
