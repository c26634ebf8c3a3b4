/*
 * Supplies one row per PaymentType in the array, each showing that type's icon and label
 * resources. The 0 layout id given to ArrayAdapter is never used for these rows because getView
 * inflates its own layout.
 */
package co.belvirex.app.utils.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.enums.PaymentType

class PaymentOptionsAdapter(context: Context, private val paymentOptions: Array<PaymentType>) :
    ArrayAdapter<PaymentType>(context, 0, paymentOptions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val paymentOption = paymentOptions[position]
        // A reused convertView keeps its old contents, so both the icon and the label are set
        // again on every call.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_payment_option, parent, false)

        view.findViewById<ImageView>(R.id.paymentIcon)
            .setImageResource(paymentOption.menuIconResource)
        view.findViewById<TextView>(R.id.paymentLabel).text = view.context.getString(paymentOption.labelResource)

        return view
    }
}
