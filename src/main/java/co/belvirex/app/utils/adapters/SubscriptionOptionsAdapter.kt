/*
 * Builds rows for a list of subscription options. One-time purchase rows show a fixed label and
 * the plain price, with the savings badge hidden. Other rows show a pluralised delivery interval,
 * a save-percent badge, and either a compare price or the plain price. getView inflates a fresh
 * row on every call and ignores convertView, which is why the ViewHolder lint warning is
 * suppressed. As a result, no view state carries over between rows.
 */
package co.belvirex.app.utils.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import co.belvirex.app.R
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.extensions.setComparePrice
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption
import kotlinx.android.synthetic.main.item_subscription_option.view.*

class SubscriptionOptionsAdapter(
    context: Context,
    private val subscriptionOptions: List<RechargeSubscriptionOption>,
) : ArrayAdapter<RechargeSubscriptionOption>(context, 0, subscriptionOptions) {

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val option = subscriptionOptions.getOrNull(position)
        val view = LayoutInflater.from(context).inflate(R.layout.item_subscription_option, parent, false)
        // A null option from an out-of-range position is not ONE_TIME, so it takes the
        // subscription branch with its values all null.
        if (option?.purchaseType == PurchaseType.ONE_TIME) {
            view.frequencyText.text = view.context.getString(R.string.one_time_purchase)
            view.subscriptionView.gone()
            view.price.text = option?.price
        } else {
            // Pluralized interval text, e.g. the unit resource formatted with the interval count
            val frequency = safeLet(option?.orderIntervalUnit?.quantityStringRes, option?.orderInterval) { quantityRes, interval ->
                view.context.resources.getQuantityString(quantityRes, interval, interval)
            }
            view.frequencyText.text = view.context.getString(R.string.subscribe_every, frequency)
            view.subscriptionView.text = view.context.getString(R.string.save_percent, option?.discountAmount)
            view.subscriptionView.visible()

            // The compare price is shown only when both prices exist; otherwise the plain price.
            safeLet(option?.discountedPrice, option?.price) { discountedPrice, initialPrice ->
                view.price.setComparePrice(discountedPrice, initialPrice)
            } ?: run { view.price.text = option?.price }
        }

        return view
    }
}
