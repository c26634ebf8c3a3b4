/*
 * Renders each ShippingSelection as a row with an icon, a title and a subtitle for an
 * ArrayAdapter-backed list. getView reuses convertView when one is given and otherwise inflates
 * item_shipping_option. It then fills the three views from the option's image and string
 * resources.
 */
package co.belvirex.app.utils.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import co.belvirex.app.R
import co.belvirex.app.utils.enums.ShippingSelection
import kotlinx.android.synthetic.main.item_shipping_option.view.*

class ShippingOptionsAdapter(
    context: Context,
    private val shippingOptions: Array<ShippingSelection>,
) : ArrayAdapter<ShippingSelection>(context, 0, shippingOptions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val option = shippingOptions[position]
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_shipping_option, parent, false)

        // apply returns the same view, so a recycled row has all three fields overwritten on each
        // call.
        return view.apply {
            shippingIcon.setImageResource(option.imageResource)
            shippingTitleLabel.text = context.getString(option.titleResource)
            shippingSubtitleLabel.text = context.getString(option.messageResource)
        }
    }
}
