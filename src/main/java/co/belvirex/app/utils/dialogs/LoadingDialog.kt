/*
 * Creates, styles and shows a modal loading dialog in one call through show(). The message is
 * filled in from the show listener, using the default loading string when message is null.
 */
package co.belvirex.app.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import co.belvirex.app.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {

    companion object {
        /**
         * The listener is called only on cancel, always with true; cancelling is possible only
         * when isCancelable is true.
         */
        fun show(context: Context, message: String?, isCancelable: Boolean = true, listener: ((Boolean) -> Unit)?): LoadingDialog {
            return LoadingDialog(context).apply {
                setContentView(R.layout.view_loading_dialog)
                setCancelable(isCancelable)
                setOnCancelListener { listener?.invoke(true) }
                setOnShowListener {
                    findViewById<TextView>(R.id.loading_message)?.text = message ?: context.getString(R.string.loading)
                }
                show()
                // After showing, the window behind is dimmed to 0.7.
                window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window?.setDimAmount(0.7f)
            }
        }
    }
}
