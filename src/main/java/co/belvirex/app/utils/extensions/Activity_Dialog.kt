/*
 * Activity extension functions that build and show AlertDialogs, either with plain title, message
 * and buttons or with a custom inflated layout. The list pickers all go through showAlertDialog
 * and pass an adapter plus a click listener that turns the tapped index back into an element of
 * the caller's list. The custom dialogs inflate a layout, fill its views, attach it with setView
 * and then show it. setAbandonedLayoutView limits how many product images appear and picks a grid
 * or a horizontal list from that limit.
 */
package co.belvirex.app.utils.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.R
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapters.AbandonedItemsAdapter
import co.belvirex.app.utils.adapters.PaymentOptionsAdapter
import co.belvirex.app.utils.adapters.ShippingOptionsAdapter
import co.belvirex.app.utils.adapters.ShippingRateOptionsAdapter
import co.belvirex.app.utils.adapters.SubscriptionOptionsAdapter
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.helpers.DimensionHelper
import co.belvirex.app.utils.listeners.PaymentOptionsDialogListener
import co.belvirex.app.utils.pokos.AbandonedDialogData
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption

import com.bumptech.glide.Glide

/**
 * Every dialog here is built against the receiving Activity, so it takes that activity's context
 * and theme.
 */
private fun Activity.getDialogBuilder(): AlertDialog.Builder {
    return AlertDialog.Builder(this)
}

/**
 * Each builder part is set only when its argument is non-null. A bare call gets an OK button from
 * the default, and passing null for positiveButtonText removes it, as the list pickers below do.
 */
fun Activity.showAlertDialog(
    title: String? = null,
    message: String? = null,
    @StringRes positiveButtonText: Int? = android.R.string.ok,
    @StringRes negativeButtonText: Int? = null,
    positiveCallback: (() -> Unit)? = null,
    dismissCallback: (() -> Unit)? = null,
    adapter: ListAdapter? = null,
    adapterClickListener: DialogInterface.OnClickListener? = null
) {
    val dialogBuilder = getDialogBuilder()

    title?.let(dialogBuilder::setTitle)

    message?.let(dialogBuilder::setMessage)

    // Dismiss runs after every close, including after the positive button, so a lambda passed for
    // both runs twice on a positive tap.
    dismissCallback?.let { dialogBuilder.setOnDismissListener { dismissCallback() } }

    positiveButtonText?.let { textRes ->
        dialogBuilder.setPositiveButton(textRes) { dialog, _ ->
            dialog.dismiss()
            positiveCallback?.invoke()
        }
    }

    negativeButtonText?.let { textRes ->
        dialogBuilder.setNegativeButton(textRes) { dialog, _ -> dialog.dismiss() }
    }

    // The click listener receives the tapped row's index, which the pickers below map back into
    // their option lists.
    adapter?.let {
        dialogBuilder.setAdapter(adapter, adapterClickListener)
    }

    dialogBuilder.create().show()
}

/**
 * The callback is wired as the dismiss callback, not the positive one, so it runs however the
 * dialog closes: OK, back press or outside tap.
 */
fun Activity.showErrorDialog(message: String, callback: (() -> Unit)? = null) {
    showAlertDialog(
        title = getString(R.string.error),
        message = message,
        dismissCallback = callback
    )
}

fun Activity.showErrorDialog(@StringRes messageResource: Int, callback: (() -> Unit)? = null) {
    showErrorDialog(getString(messageResource), callback)
}

/**
 * Passes only a title and a message, so the dialog keeps the default single OK button.
 */
fun Activity.createAccountAlertDialog() {
    showAlertDialog(
        title = getString(R.string.keep_track),
        message = getString(R.string.create_account_to_save_favorites, getApplicationName())
    )
}

/**
 * The layout is inflated with no parent, because the AlertDialog supplies the container once
 * setView is called.
 */
@SuppressLint("InflateParams")
fun Activity.inputDialog(
    title: String,
    positiveMessage: String,
    backgroundUrl: String?,
    @DrawableRes placeholderBackground: Int?,
    placeholder: String?,
    isCentralizedText: Boolean? = null,
    positiveAction: (String) -> Unit
) {
    val dialogBuilder = getDialogBuilder()

    @Suppress("InflateParams")
    val dialogView = layoutInflater.inflate(R.layout.dialog_input, null)

    dialogView.findViewById<TextView>(R.id.titleTextView).text = title

    // Loads backgroundUrl into the header image, with placeholderBackground as the fallback
    // drawable.
    dialogView.findViewById<ImageView>(R.id.dialogImageView).setUrlWithOwner(
        this@inputDialog,
        backgroundUrl,
        placeholderBackground
    )

    dialogView.findViewById<EditText>(R.id.input).hint = placeholder

    // A null isCentralizedText counts as false through orFalse, so the title keeps its layout
    // alignment.
    if (isCentralizedText.orFalse()) {
        dialogView.findViewById<TextView>(R.id.titleTextView).textAlignment =
            View.TEXT_ALIGNMENT_CENTER
    }

    dialogBuilder.setView(dialogView)
    dialogBuilder.setPositiveButton(positiveMessage) { dialog, _ ->
        hideKeyboard()
        // The text is read when the button is tapped, so the caller gets whatever was typed, or an
        // empty string if nothing was.
        val input = dialogView.findViewById<EditText>(R.id.input).text.toString()
        positiveAction(input)
        dialog.dismiss()
    }
    dialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
        hideKeyboard()
        dialog.dismiss()
    }

    dialogBuilder.create()
    dialogBuilder.show()
    // The keyboard is requested after show so the input field can receive focus as the dialog
    // opens.
    showKeyboard()
}

/**
 * Shows a single drawable resource with one OK button that closes the dialog.
 */
@SuppressLint("InflateParams")
fun Activity.imageDialog(
    @DrawableRes imageRes: Int
) {
    val dialogBuilder = getDialogBuilder()

    val dialogView = layoutInflater.inflate(R.layout.dialog_image, null)

    dialogView.findViewById<ImageView>(R.id.dialogImageView).setImageResource(imageRes)

    dialogBuilder.setView(dialogView)
    dialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

    dialogBuilder.create()
    dialogBuilder.show()
}

/**
 * The title, the product images and the extra-items count come from setAbandonedLayoutView. The
 * positive button closes the dialog before running the callback, and cancel only closes it.
 */
fun Activity.abandonedDialog(
    data: AbandonedDialogData,
    callback: () -> Unit
) {
    val builder = AlertDialog.Builder(this)
    val layoutView = layoutInflater.inflate(R.layout.dialog_abandoned_items, null)

    setAbandonedLayoutView(data.titleRes, data.itemsUrls, layoutView)

    builder.setView(layoutView)
    builder.setPositiveButton(data.buttonTextRes) { dialog, _ ->
        dialog.dismiss()
        callback()
    }
    builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }

    builder.create()

    builder.show()
}

/**
 * The message is always the create-account text with the app name filled in. Only the image, the
 * margins and the positive button change with the arguments.
 */
@SuppressLint("InflateParams")
fun Activity.imageWithMessageDialog(
    backgroundUrl: String?,
    addMargins: Boolean,
    @StringRes positiveMessage: Int,
    positiveAction: () -> Unit
) {
    val dialogBuilder = getDialogBuilder()

    val dialogView = layoutInflater.inflate(R.layout.dialog_image_with_message, null)

    dialogView.findViewById<TextView>(R.id.messageTextView).text =
        getString(R.string.create_account_to_save_favorites, getApplicationName())
    with(dialogView.findViewById<ImageView>(R.id.dialogImageView)) {
        // With addMargins the image gets 24dp of padding on the left, right and top and 32dp at
        // the bottom, and is fit-centred inside it.
        if (addMargins) {
            setPadding(24f, 24f, 32f)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }
    dialogView.findViewById<ImageView>(R.id.dialogImageView).setUrlWithOwner(
        owner = this@imageWithMessageDialog,
        url = backgroundUrl
    )

    dialogBuilder.setView(dialogView)
    dialogBuilder.setPositiveButton(positiveMessage) { _, _ -> positiveAction() }
    dialogBuilder.setNegativeButton(
        android.R.string.cancel
    ) { dialog, _ -> dialog.dismiss() }

    dialogBuilder.create().show()
}

/**
 * Rows come from options in list order. An index outside the list falls back to WEB_CHECKOUT. The
 * adapter uses the context argument rather than the receiving activity.
 */
fun Activity.showPaymentOptionsDialog(
    context: Context,
    dialogListener: PaymentOptionsDialogListener,
    options: List<PaymentType>
) {
    showAlertDialog(
        title = getString(R.string.pay_with),
        positiveButtonText = null,
        negativeButtonText = null,
        positiveCallback = null,
        dismissCallback = null,
        adapter = PaymentOptionsAdapter(
            context = context,
            paymentOptions = options.toTypedArray()
        ),
        adapterClickListener = { dialog, which ->
            dialogListener.onItemClicked(options.getOrNull(which) ?: PaymentType.WEB_CHECKOUT)
            dialog?.dismiss()
        }
    )
}

/**
 * The adapter receives selectedOption so it can mark the current rate. The tapped index reads
 * options directly, relying on the adapter's array keeping the same order.
 */
fun Activity.showShippingRateOptionsDialog(
    options: List<ShippingRate>,
    selectedOption: ShippingRate?,
    callback: (option: ShippingRate) -> Unit
) {
    showAlertDialog(
        title = getString(R.string.shipping_method),
        positiveButtonText = null,
        negativeButtonText = null,
        positiveCallback = null,
        dismissCallback = null,
        adapter = ShippingRateOptionsAdapter(
            context = this,
            options = options.toTypedArray(),
            selectedOption = selectedOption
        ),
        adapterClickListener = { dialog, which ->
            callback(options[which])
            dialog.dismiss()
        }
    )
}

/**
 * An index outside the list reaches the callback as null through getOrNull.
 */
fun Activity.showSubscriptionOptionsDialog(
    context: Context,
    options: List<RechargeSubscriptionOption>,
    callback: (option: RechargeSubscriptionOption?) -> Unit
) {
    showAlertDialog(
        title = getString(R.string.purchase_options),
        positiveButtonText = null,
        negativeButtonText = null,
        positiveCallback = null,
        dismissCallback = null,
        adapter = SubscriptionOptionsAdapter(
            context = context,
            subscriptionOptions = options
        ),
        adapterClickListener = { dialog, which ->
            callback(options.getOrNull(which))
            dialog.dismiss()
        }
    )
}

/**
 * The options are every ShippingSelection constant in declaration order, shown with no title. An
 * index outside the list falls back to SHIP_TO_ME.
 */
fun Activity.showShippingOptionsDialog(callback: (ShippingSelection) -> Unit) {
    val options = ShippingSelection.values().toList()

    showAlertDialog(
        title = null,
        positiveButtonText = null,
        negativeButtonText = null,
        positiveCallback = null,
        dismissCallback = null,
        adapter = ShippingOptionsAdapter(
            context = this,
            shippingOptions = options.toTypedArray()
        ),
        adapterClickListener = { dialog, which ->
            callback(options.getOrNull(which) ?: ShippingSelection.SHIP_TO_ME)
            dialog.dismiss()
        }
    )
}

/**
 * Converts each dp value to pixels with DimensionHelper, truncating through toInt. The right edge
 * reuses the left value, so the padding is symmetric horizontally.
 */
private fun ImageView.setPadding(left: Float, top: Float, bottom: Float) {
    setPadding(
        DimensionHelper.convertDpToPixel(left, context).toInt(),
        DimensionHelper.convertDpToPixel(top, context).toInt(),
        DimensionHelper.convertDpToPixel(left, context).toInt(),
        DimensionHelper.convertDpToPixel(bottom, context).toInt()
    )
}

/**
 * Shows 8 images when there are at least 8 URLs, 4 when there are 4 to 7, and otherwise all of
 * them. For example, 10 URLs show 8 with a message for 2 extra, 6 show 4 with 2 extra, and 3 show
 * all 3 with the count hidden.
 */
private fun setAbandonedLayoutView(
    @StringRes titleRes: Int,
    urls: List<String>,
    layoutView: View
) {
    // One Glide request manager, tied to the layout view, serves both the item adapter and the
    // logo.
    val glideRequestManager = Glide.with(layoutView)

    val context = layoutView.context
    val productsCountGrid = 8
    val productsCountList = 4
    val urlsCount =
        if (urls.size >= productsCountGrid) productsCountGrid
        else if (urls.size >= productsCountList) productsCountList
        else urls.size

    val itemsAdapter = AbandonedItemsAdapter(glideRequestManager)
    // subList takes the first urlsCount entries as a view over urls, without copying them.
    itemsAdapter.urls = urls.subList(0, urlsCount)

    layoutView.findViewById<RecyclerView>(R.id.productsRecyclerView).adapter = itemsAdapter

    // Set texts
    if (urls.size > urlsCount) {
        layoutView.findViewById<TextView>(R.id.itemsCountTextView).visible()
        val itemsCount = urls.size - urlsCount
        layoutView.findViewById<TextView>(R.id.itemsCountTextView).text =
            context.resources.getQuantityString(
                R.plurals.extra_items_message,
                itemsCount,
                itemsCount
            )
    } else {
        layoutView.findViewById<TextView>(R.id.itemsCountTextView).gone()
    }

    // The logo is loaded only when the configuration has an app with a mainLogo; otherwise the
    // image view is left as inflated.
    BelvirexConfiguration.app?.mainLogo?.let {
        layoutView.findViewById<ImageView>(R.id.appLogoImageView)
            .setUrlWithOwnerNoPlaceholder(glideRequestManager, it)
    }
    layoutView.findViewById<TextView>(R.id.titleTextView).text = context.getString(titleRes)

    // Only the 8-item case exceeds 4, so it becomes a 4-column grid of two rows. Any count of 4 or
    // fewer scrolls as one horizontal row.
    val manager = if (urlsCount > productsCountList) {
        GridLayoutManager(context, productsCountList)
    } else {
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    layoutView.findViewById<RecyclerView>(R.id.productsRecyclerView).layoutManager = manager
}
