/*
 * Renders shipping rates as rows showing the title and the formatted price, and highlights the
 * rate whose handle equals the selected rate's handle. The highlight colour is
 * BelvirexConfiguration.color2 when it converts to a colour; otherwise the default greyish brown
 * is kept.
 */
package co.belvirex.app.utils.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.belvirex.app.R
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.asColor

class ShippingRateOptionsAdapter (
    context: Context,
    private val options: Array<ShippingRate>,
    private val selectedOption: ShippingRate?
) : ArrayAdapter<ShippingRate>(context, 0, options) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_shipping_rate_option, parent, false)
        // getOrNull turns an out-of-range position into null, and then the view is returned as
        // inflated or recycled without being filled.
        val option = options.getOrNull(position)

        if (option != null) {
            // The colour is reset on every bind, so a recycled row that was highlighted goes back
            // to the default when its rate is not selected.
            var textColor = ContextCompat.getColor(view.context, R.color.greyish_brown)
            if (option.handle == selectedOption?.handle) {
                BelvirexConfiguration.color2?.asColor?.let { textColor = it }
            }

            view.findViewById<TextView>(R.id.shippingName).setTextColor(textColor)
            view.findViewById<TextView>(R.id.shippingValue).setTextColor(textColor)

            view.findViewById<TextView>(R.id.shippingName).text = option.title
            // A null price leaves the value label with null text rather than a formatted amount.
            view.findViewById<TextView>(R.id.shippingValue).text = option.price?.getAsCurrency()
        }

        return view
    }
}
