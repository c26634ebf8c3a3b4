/*
 * Renders a product price into a TextView, either as one plain price or as a red discounted price
 * followed by a gray, struck-through original. setProductPrice picks the case from the compare-at
 * price and any promo-banner price. It then hands the two strings to setComparePrice, which builds
 * the spans.
 */
package co.belvirex.app.utils.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.belvirex.app.R
import co.belvirex.app.models.promobanner.PromoBannerConfig
import co.belvirex.app.utils.extensions.shopify.compareAtPrice
import co.belvirex.app.utils.extensions.shopify.maxPrice
import co.belvirex.app.utils.extensions.shopify.price
import co.belvirex.app.utils.helpers.PromoBannerHelper
import co.belvirex.app.utils.helpers.safeLet
import com.shopify.buy3.Storefront
import java.math.BigDecimal

fun TextView.setProductPrice(
    product: Storefront.Product,
    itemPrice: String? = null,
    promoBannerConfig: PromoBannerConfig? = null
) {
    // A caller-supplied itemPrice overrides the formatted product price as the plain text.
    val price = itemPrice ?: product.price.getAsCurrency()
    val promoBannerPrice = PromoBannerHelper.getPromoBannerPrice(
        product.price.toDouble(),
        promoBannerConfig
    )
    // Going through toString builds the BigDecimal from the Double's shortest decimal form, e.g.
    // 19.99 rather than its binary expansion.
    val discountedPrice =
        if (promoBannerPrice != null) BigDecimal(promoBannerPrice.toString()) else null
    val finalPrice: String? = discountedPrice?.getAsCurrency() ?: price

    // The plain price is shown only when there is no real compare-at discount and the promo price
    // does not undercut the price.
    if (product.compareAtPrice.compareTo(product.price) <= 0
        && (discountedPrice == null || discountedPrice >= product.price)
    ) {
        // Do not show discounted price
        setTextColor(ContextCompat.getColor(context, R.color.item_title))
        text = price
    } else {
        // Show discounted price
        setTextColor(ContextCompat.getColor(context, R.color.price_red))
        // The original amount shown is the product's maxPrice, not its compareAtPrice.
        safeLet(finalPrice, product.maxPrice.asCurrency) { newPrice, initialPrice ->
            setComparePrice(newPrice, initialPrice)
        }
    }
}

fun TextView.setComparePrice(discountedPrice: String, initialPrice: String) {
    setTextResourceColor(R.color.price_red)
    val fullText = "$discountedPrice $initialPrice"
    // The offset skips the joining space, so "$8 $10" spans indexes 3 to 6, covering only "$10".
    val start = discountedPrice.length + 1 // Space
    val end = fullText.length
    val spannableText = SpannableStringBuilder(fullText)
    val strikethroughSpan = StrikethroughSpan()
    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.price_gray))
    spannableText.setSpan(strikethroughSpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableText.setSpan(colorSpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
    text = spannableText
}
