/*
 * Gson-mapped settings object that a JSON payload fills through the @SerializedName keys, covering
 * logo and background images, colors, fonts, javascript and css text, and feature flags for cart,
 * checkout, gift cards and onboarding. Fields missing from the JSON keep their Kotlin
 * initializers, since every property has one and the class has a no-argument constructor. The two
 * computed properties, account and signInRequired, read the raw accounts string on each access, so
 * changing accounts changes them too.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.utils.enums.Account
import co.belvirex.app.utils.enums.ShippingSelection
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThemeOptions {
    @SerializedName("logoSize")
    @Expose
    var logoSize: Int? = null

    @SerializedName("menuBg")
    @Expose
    var menuBg: String? = null

    @SerializedName("menuIcon")
    @Expose
    var menuIcon: String? = null

    @SerializedName("cartIcon")
    @Expose
    var cartIcon: String? = null

    @SerializedName("onboardingBackground")
    @Expose
    var onboardingBgImgUrl: String? = null

    @SerializedName("favoritesBackground")
    @Expose
    var favoritesBackground: String? = null

    @SerializedName("giftCardBackground")
    @Expose
    var giftCardBackground: String? = null

    @SerializedName("color1")
    @Expose
    var color1: String? = null

    @SerializedName("color2")
    @Expose
    var color2: String? = null

    @SerializedName("color3")
    @Expose
    var color3: String? = null

    @SerializedName("hasVerticalMediaInDescription")
    @Expose
    var hasVerticalMediaInDescription: Boolean = false

    @SerializedName("squareImages")
    @Expose
    var squareImages: Boolean = false

    @SerializedName("imageFill")
    @Expose
    var imageFill: String? = null

    @SerializedName("javascript")
    @Expose
    var javascript: String? = null

    @SerializedName("css")
    @Expose
    var css: String? = null

    @SerializedName("soldOut")
    @Expose
    var soldOut: String? = null

    @SerializedName("accounts")
    @Expose
    var accounts: String? = null

    @SerializedName("isCartAlertEnabled")
    @Expose
    var isCartAlertEnabled: Boolean = false

    /**
     * Declared val, yet Gson sets it through reflection when the key is present; Kotlin code
     * cannot reassign it.
     */
    @SerializedName("applications")
    @Expose
    val applications: List<Application>? = null

    @SerializedName("isVendorEnabled")
    @Expose
    var isVendorEnabled: Boolean = false

    @SerializedName("isQuickAddProductEnabled")
    @Expose
    var isQuickAddProductEnabled: Boolean = false

    /**
     * Nullable, unlike most flags here, so a missing key leaves null rather than false; the notes
     * and promo banner flags work the same way.
     */
    @SerializedName("isStoreLocatorEnabled")
    @Expose
    var isStoreLocatorEnabled: Boolean? = null

    /**
     * Defaults to true, so gift cards count as enabled when the JSON omits this key.
     */
    @SerializedName("giftCardsEnabled")
    @Expose
    var giftCardsEnabled: Boolean = true

    @SerializedName("font")
    @Expose
    var font: String = "WorkSans-Regular"

    /**
     * Recomputed from accounts on every read through Account.getAccount; nothing is cached.
     */
    val account: Account
        get() = Account.getAccount(accounts)

    /**
     * True only when the derived account is Account.REQUIRED, and it follows accounts on each
     * read.
     */
    val signInRequired: Boolean
        get() = account === Account.REQUIRED

    @SerializedName("fontV2")
    @Expose
    var fontV2: String? = null

    @SerializedName("onboardingEnabled")
    @Expose
    var isOnboardingEnabled: Boolean = false

    @SerializedName("phoneNumberRequired")
    @Expose
    val isPhoneNumberRequired: Boolean = false

    @SerializedName("isNotesFieldEnabled")
    @Expose
    var isNotesFieldEnabled: Boolean? = null

    @SerializedName("checkoutNotesMessage")
    @Expose
    var checkoutNotesMessage: String? = null

    @SerializedName("isCheckoutAlertEnabled")
    @Expose
    var isCheckoutAlertEnabled: Boolean = false

    @SerializedName("isPromoBannerEnabled")
    @Expose
    var isPromoBannerEnabled: Boolean? = null

    @SerializedName("discountBackground")
    @Expose
    var discountBackground: String? = null

    @SerializedName("discountMessage")
    @Expose
    var discountMessage: String? = null

    @SerializedName("foursixtyHeaderMessage")
    @Expose
    var foursixtyHeaderMessage: String? = null

    @SerializedName("showVariantImagesInVariantDropdown")
    @Expose
    var showVariantImagesInVariantDropdown: Boolean = false
    var shippingSelection: ShippingSelection = ShippingSelection.SHIP_TO_ME

    @SerializedName("discounts")
    @Expose
    var discounts: String? = null

    @SerializedName("giftCardMessage")
    @Expose
    var giftCardMessage: String? = null

    @SerializedName("sizeGuideUrl")
    @Expose
    var sizeGuideUrl: String? = null

    @SerializedName("shippingInfoUrl")
    @Expose
    var shippingInfoUrl: String? = null
}
