/*
 * Defines a base RecyclerView holder that fills a product card from a Storefront product, with its
 * image, title, price, sold-out label, promo banner and cart discount. Subclasses supply a map
 * from string keys to views, and each step looks up its view by key and skips itself when the key
 * is absent or holds another view type. Setup first loads the image, optionally from a chosen
 * variant, then sets text, price, stock state and banner. The promo config is fetched once per
 * product and shared by the price formatting and the banner. Cart rows then call updateDiscount,
 * which chooses between subscription and promo-banner pricing.
 */
package co.belvirex.app.utils.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.customviews.SubscriptionView
import co.belvirex.app.utils.dataSources.promobanners.PromoBannerRepository
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.getCompatColor
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setAspectRatio
import co.belvirex.app.utils.extensions.setComparePrice
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setProductPrice
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.shopify.getAvailableVariants
import co.belvirex.app.utils.extensions.shopify.filteredTitle
import co.belvirex.app.utils.extensions.shopify.imageWithSize
import co.belvirex.app.utils.extensions.shopify.maxPrice
import co.belvirex.app.utils.extensions.shopify.getVariantsObjects
import co.belvirex.app.utils.extensions.shopify.urlWithSize
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.safeLet
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

abstract class ProductViewHolder(private val glideManager: RequestManager, parent: ViewGroup, @LayoutRes layout: Int, private val imageFill: Boolean? = null): RecyclerView.ViewHolder(parent.inflate(layout)) {

    /**
     * These three views are read from viewsList once, at construction, and are reused by the
     * discount methods.
     */
    private val priceView = getTextView("itemPrice")
    private val discountView = getTextView("itemDiscount")
    private val subscriptionView = viewsList["itemSubscription"] as? SubscriptionView

    /**
     * Keys used here are "itemName", "itemPrice", "itemDiscount", "itemSubscription", "soldOut",
     * "promoBanner" and "image"; a missing entry leaves that part of the card untouched.
     */
    abstract val viewsList: Map<String, View?>

    /**
     * Passed to setAspectRatio on the image; null by default.
     */
    protected open val cardDimenRatio: String? = null

    open fun setupProductView(product: Storefront.Product, itemPrice: String? = null) {
        setupImage(product)
        setupView(product, itemPrice)
    }

    protected fun setupVariantView(product: Storefront.Product, itemPrice: String? = null, variant: Storefront.ProductVariant? = null) {
        setupImage(product, variant)
        setupView(product, itemPrice)
    }

    protected fun setupVariantView(product: Storefront.Product, itemPrice: String? = null, variantId: String? = null) {
        // A variant matches when its raw id equals variantId, so a null id or no match gives a
        // null variant, and the product image is used instead.
        val variant = product.getVariantsObjects()?.firstOrNull { RawIdHelper.rawId(it) == variantId }
        setupImage(product, variant)
        setupView(product, itemPrice)
    }

    /**
     * Subscription items show their interval and hide the discount message; other items hide the
     * subscription label and may show the discount message.
     */
    protected fun updateDiscount(item: CartItem) {
        if (item.isSubscription()) {
            setupSubscriptionDiscount(item)
        } else {
            setupPromoBannerDiscount(item)
        }
    }

    private fun setupSubscriptionDiscount(item: CartItem) {
        subscriptionView?.text = (
            itemView.context.getString(
                R.string.subscription_every,
                item.rechargeProduct?.selectedIntervalFrequency,
                item.rechargeProduct?.orderIntervalUnit.toString()
            )
        )
        subscriptionView?.visible()

        // The compare price is set only when both the discounted and the full price format to
        // currency.
        safeLet(item.getDiscountedPrice()?.getAsCurrency(), item.getPrice().getAsCurrency()) { discountedPrice, initialPrice ->
            priceView?.setComparePrice(discountedPrice, initialPrice)
        }

        discountView?.gone()
    }

    private fun setupPromoBannerDiscount(item: CartItem) {
        subscriptionView?.gone()

        discountView?.let {
            if (item.getDiscountMessage().isNullOrBlank()) {
                it.gone()
            } else {
                it.text = item.getDiscountMessage()
                it.visible()
            }
        }

        // Here the struck-through price is the product's maxPrice, not the item price, and nothing
        // changes when there is no discounted price.
        item.getDiscountedPrice()?.let { discountedPrice ->
            safeLet(discountedPrice.getAsCurrency(), item.product.maxPrice.asCurrency) { finalPrice, initialPrice ->
                priceView?.setComparePrice(finalPrice, initialPrice)
            }
        }
    }

    private fun setupView(product: Storefront.Product, itemPrice: String? = null) {
        val promoConfig = PromoBannerRepository.getPromoConfig(product)
        getTextView("itemName")?.text = product.filteredTitle
        getTextView("itemPrice")?.setProductPrice(product, itemPrice, promoConfig)
        setupSoldOut(product)
        setupPromoBanner(promoConfig)
    }

    private fun setupImage(product: Storefront.Product, variant: Storefront.ProductVariant? = null) {
        getImageView("image")?.run {
            setImageScale(imageFill)
            // The variant's own image is preferred; without one, the product image is requested at
            // size 400.
            val image = variant?.image?.urlWithSize(400) ?: product.imageWithSize(400)
            setUrlWithOwner(glideManager, image)
            setAspectRatio(cardDimenRatio)
        }
    }

    private fun setupSoldOut(product: Storefront.Product) {
        val soldOutView = getTextView("soldOut")
        // A product counts as sold out when it has no available variants.
        if (product.getAvailableVariants().isEmpty()) soldOutView?.visible() else soldOutView?.gone()
    }

    private fun setupPromoBanner(promoBannerConfig: PromoBannerConfig?) {
        getTextView("promoBanner")?.let {
            // The banner shows only when the global flag is on and a config exists; otherwise it
            // is hidden.
            if (BelvirexConfiguration.isPromoBannerEnabled && promoBannerConfig != null) {
                it.text = promoBannerConfig.text
                promoBannerConfig.textColor?.let { color ->
                    var promoBannerTextColor: Int = color
                    promoBannerConfig.backgroundColor?.let { backgroundColor ->
                        if (promoBannerTextColor == backgroundColor) promoBannerTextColor = itemView.context.getCompatColor(R.color.white)
                    }
                    it.setTextColor(promoBannerTextColor)
                }
                promoBannerConfig.backgroundColor?.let { backgroundColor -> it.setBackgroundColor(backgroundColor) }
                it.visible()
            } else it.gone()
        }
    }

    private fun getTextView(key: String): TextView? {
        return viewsList[key] as? TextView
    }

    private fun getImageView(key: String): ImageView? {
        return viewsList[key] as? ImageView
    }

    private fun getCardView(key: String): CardView? {
        return viewsList[key] as? CardView
    }

}
