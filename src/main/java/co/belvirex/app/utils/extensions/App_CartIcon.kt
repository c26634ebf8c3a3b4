package co.belvirex.app.utils.extensions

import co.belvirex.app.R
import co.belvirex.app.models.app.App

// Maps the configured cart icon names (including shopicon, ordericon) to drawable resources.
fun App.getCartIcon() = when (settings?.themeOptions?.cartIcon) {
    "ordericon", "menu-icon-package", "menu-icon-orders" -> R.drawable.menu_icon_orders
    "shopicon", "menu-icon-tag" -> R.drawable.menu_icon_tag
    "menu-icon-term receipt" -> R.drawable.menu_icon_term_receipt
    "menu-icon-chubbies-cart" -> R.drawable.menu_icon_chubbies_cart
    "menu-icon-cart" -> R.drawable.menu_icon_cart
    "menu-icon-handcart" -> R.drawable.menu_icon_handcart
    "menu-icon-fncart" -> R.drawable.ic_menu_fncart
    "menu-icon-princesspolly-bag" -> R.drawable.menu_icon_princesspolly_bag
    "menu-icon-up-bag" -> R.drawable.menu_icon_up_bag
    "menu-icon-hanger" -> R.drawable.menu_icon_hanger
    else -> R.drawable.menu_icon_bag
}
