/*
 * Opens each of the app's message-style dialogs on one activity in turn and checks the text it
 * shows. Each dialog is then closed with its positive button or by cancelling, and every callback
 * is recorded in calls. Every check reads ShadowDialog.getLatestDialog, so the steps must run in
 * this order and the dialog under test must be the most recent one when it is read. The final
 * assertion proves that each callback ran once and in order.
 */
package co.belvirex.app.utils.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.utils.ComponentsTestSupport
import co.belvirex.app.utils.ComponentsTestSupport.tap
import co.belvirex.app.utils.extensions.abandonedDialog
import co.belvirex.app.utils.extensions.createAccountAlertDialog
import co.belvirex.app.utils.extensions.imageWithMessageDialog
import co.belvirex.app.utils.extensions.inputDialog
import co.belvirex.app.utils.extensions.showErrorDialog
import co.belvirex.app.utils.pokos.AbandonedDialogData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 16: message, input, abandoned-cart and loading dialogs (Activity_Dialog, DialogHelper, LoadingDialog). */
@RunWith(RobolectricTestRunner::class)
class MessageDialogsTest {

    @Test
    fun dialogsShowTheirTextAndCallBackOnceOnTheirButtons() {
        AppTestSupport.startApp()
        val activity = ComponentsTestSupport.activity()
        val calls = mutableListOf<String>()
        fun latest(): Dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = latest().findViewById<TextView>(id).text.toString()
        // A dialog may be built from either the AppCompat or the framework AlertDialog class, so
        // both are tried when looking for the positive button.
        fun ok() = tap((latest() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) ?: (latest() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

        activity.showErrorDialog("Card declined") { calls += "error" }
        assertEquals("Card declined", text(android.R.id.message))
        ok()

        activity.inputDialog("Gift card", "Apply", null, R.drawable.placeholder, "Code") { calls += "input $it" }
        assertEquals(listOf("Gift card", "Code"), listOf(text(R.id.titleTextView), latest().findViewById<EditText>(R.id.input).hint.toString()))
        latest().findViewById<EditText>(R.id.input).setText("GIFT2500DEMO0001")
        ok()

        activity.abandonedDialog(AbandonedDialogData(R.string.my_cart, R.string.checkout, (1..11).map { "http://127.0.0.1/images/$it.png" })) { calls += "abandoned" }
        // Eleven image URLs are given; the list shows eight of them and the counter reports the
        // other three.
        assertEquals(listOf("My cart", "+3 more items"), listOf(text(R.id.titleTextView), text(R.id.itemsCountTextView)))
        // Eight images reach the adapter: the eleven given less the three counted in the label.
        assertEquals(8, latest().findViewById<RecyclerView>(R.id.productsRecyclerView).adapter!!.itemCount)
        ok()

        activity.createAccountAlertDialog()
        assertEquals("Create a Belvirex account to save your favorites.", text(android.R.id.message))
        // With a null message this dialog shows the same account text as createAccountAlertDialog,
        // read from its own message view.
        activity.imageWithMessageDialog(null, addMargins = true, positiveMessage = R.string.checkout) { calls += "image message" }
        assertEquals("Create a Belvirex account to save your favorites.", text(R.id.messageTextView))
        ok()

        // Cancelling the loading dialog calls back with true, as the final list records.
        LoadingDialog.show(activity, null) { calls += "loading cancelled $it" }
        assertEquals("Loading…", text(R.id.loading_message))
        latest().cancel()

        DialogHelper.buildErrorDialog(activity, "Out of stock") { calls += "helper error" }.show()
        assertEquals("Out of stock", text(android.R.id.message))
        ok()
        // createAccountAlertDialog was given no callback, so seven dialogs produce six entries.
        assertEquals(listOf("error", "input GIFT2500DEMO0001", "abandoned", "image message", "loading cancelled true", "helper error"), calls)
    }
}
