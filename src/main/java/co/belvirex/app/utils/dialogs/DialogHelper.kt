/*
 * Builds AlertDialogs for payment, shipping, shipping-rate and subscription choices, and for
 * errors and simple messages. Each list dialog maps the tapped row index back into the options
 * list it was given, passes that item to the callback, then dismisses itself. Error and generic
 * dialogs resolve their strings first, then share makeDialogBuilder to set the title, message,
 * positive button and dismiss listener.
 */
package co.belvirex.app.utils.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.adapters.PaymentOptionsAdapter
import co.belvirex.app.utils.adapters.ShippingOptionsAdapter
import co.belvirex.app.utils.adapters.ShippingRateOptionsAdapter
import co.belvirex.app.utils.adapters.SubscriptionOptionsAdapter
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.listeners.PaymentOptionsDialogListener
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption

object DialogHelper {

    /**
     * The click index `which` indexes options directly, so the adapter must show rows in the same
     * order as the list.
     */
    fun buildPaymentOptionsDialog(context: Context, listener: PaymentOptionsDialogListener, options: List<PaymentType>): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.pay_with))
            .setAdapter(PaymentOptionsAdapter(context, options.toTypedArray())) { dialog, which ->
                listener.onItemClicked(options[which])
                dialog.dismiss()
            }
            .create()
    }

    /**
     * selectedOption goes only to the adapter, so it may be null or absent from options; the
     * callback still receives whichever row was tapped.
     */
    fun buildShippingRateOptionsDialog(
        context: Context,
        options: List<ShippingRate>,
        selectedOption: ShippingRate?,
        callback: (shipping: ShippingRate) -> Unit
    ): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.shipping_method))
            .setAdapter(
                ShippingRateOptionsAdapter(context, options.toTypedArray(), selectedOption)
            ) { dialog, which ->
                callback(options[which])
                dialog.dismiss()
            }
            .create()
    }

    fun buildShippingOptionsDialog(context: Context, callback: (shipping: ShippingSelection) -> Unit): Dialog {
        // values() returns enum declaration order, which sets both the row order and the meaning
        // of `which`; this dialog sets no title.
        val options = ShippingSelection.values().toList()
        return AlertDialog.Builder(context)
            .setAdapter(ShippingOptionsAdapter(context, options.toTypedArray())) { dialog, which ->
                callback(options[which])
                dialog.dismiss()
            }
            .create()
    }

    fun buildSubscriptionOptionsDialog(
        context: Context,
        options: List<RechargeSubscriptionOption>,
        callback: (option: RechargeSubscriptionOption) -> Unit
    ): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.purchase_options))
            .setAdapter(SubscriptionOptionsAdapter(context, options)) { dialog, which ->
                callback(options[which])
                dialog.dismiss()
            }
            .create()
    }

    /**
     * The callback runs on dismiss, so once whether the dialog is closed by OK or otherwise.
     */
    fun buildErrorDialog(context: Context, message: String, callback: (() -> Unit)? = null): Dialog {
        // The error dialog has no positive callback, so the OK button only closes it.
        return makeDialogBuilder(context, context.getString(R.string.error), message, dismissCallback = callback)
            .create()
    }

    fun buildErrorDialog(context: Context, @StringRes messageResource: Int, callback: (() -> Unit)? = null): Dialog {
        // Resolves the resource to text and delegates to the String overload, so both overloads
        // behave the same.
        return buildErrorDialog(context, context.getString(messageResource), callback)
    }

    fun buildDialog(
        context: Context,
        @StringRes title: Int? = null,
        @StringRes message: Int? = null,
        @StringRes positiveButtonText: Int? = null,
        positiveCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null
    ): Dialog {
        // A null title or message resource is passed on as null and skipped; a null button
        // resource falls back to the platform OK string.
        return makeDialogBuilder(
            context,
            title?.run { context.getString(this) },
            message?.run { context.getString(this) },
            positiveButtonText ?: android.R.string.ok,
            positiveCallback,
            dismissCallback
        ).create()
    }

    /**
     * Only non-null title and message are applied, and a dismiss listener is attached only when
     * one is given.
     */
    private fun makeDialogBuilder(
        context: Context,
        title: String? = null,
        message: String? = null,
        @StringRes positiveButtonText: Int = android.R.string.ok,
        positiveCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null
    ): AlertDialog.Builder {
        return AlertDialog.Builder(context).apply {
            title?.run { setTitle(title) }
            message?.run { setMessage(message) }
            // Dismiss fires however the dialog closes, including the positive button, so when both
            // callbacks are given both run on OK.
            dismissCallback?.let { setOnDismissListener { _ -> it() } }
            // The positive button is always added, even with no callback; then tapping it just
            // closes the dialog.
            setPositiveButton(positiveButtonText) { _, _ -> positiveCallback?.invoke() }
        }
    }
}
