/*
 * Drives the chat screen end to end. The test sends a text message, picks, removes, re-adds and
 * sends an image attachment, and answers a multiple-choice form picker. It then ends the chat and
 * starts a new conversation. Every interaction goes through click(), which performs the click and
 * then idles the main looper, so debounced handlers and RecyclerView layouts have run before each
 * assertion. The message count goes from 1 to 2 and the attachment count from 1 to 0, then back to
 * 0 after sending, tracing that flow.
 */
package com.dranebex.kustomersdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.kustomersdk.Activities.KUSChatActivity
import com.dranebex.kustomersdk.Views.KUSMLFormValuesPickerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KUSChatActivityTest {
    // Bound clicks are debounced until the main looper runs again; the lists lay out then too.
    private fun click(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * findViewHolderForAdapterPosition is null for a row that has not been laid out yet, so this
     * is only called after click() or an explicit idle.
     */
    private fun RecyclerView.row(position: Int, id: Int): View =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    @Test
    fun sendsMessagesAndImagesEndsChatAndStartsANewOne() {
        val controller = Robolectric.buildActivity(KUSChatActivity::class.java)
        // The theme goes on the activity before setup() runs onCreate, where its views are
        // inflated with it.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val inputBar = activity.findViewById<View>(R.id.kusInputBarView)
        val input = inputBar.findViewById<EditText>(R.id.etTypeMessage)
        val messages = activity.findViewById<RecyclerView>(R.id.rvMessages)
        val attachments = inputBar.findViewById<RecyclerView>(R.id.rvImageAttachment)

        input.setText("Where is my order?")
        click(inputBar.findViewById(R.id.btnSendMessage))
        // Sending empties the input and adds one message row showing the text.
        assertEquals("", input.text.toString())
        assertEquals(1, messages.adapter!!.itemCount)
        assertEquals("Where is my order?", (messages.row(0, R.id.tvMessage) as TextView).text.toString())

        click(inputBar.findViewById(R.id.ivAttachment))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        // A file URI: Robolectric's media provider throws for unknown content:// items.
        val image = Uri.fromFile(java.io.File(activity.cacheDir, "photo.jpg"))
        // Delivered against the same request intent, as the picker's answer. Idling lets the
        // attachment list lay out its one row.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(image))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, attachments.adapter!!.itemCount)
        // The row's remove button takes the count back to 0; the same image is then added again
        // for sending.
        click(attachments.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.ivRemoveImage))
        assertEquals(0, attachments.adapter!!.itemCount)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(image))
        click(inputBar.findViewById(R.id.btnSendMessage))
        assertEquals(0, attachments.adapter!!.itemCount)
        // Sending with an attachment empties the attachment list and adds a second message row
        // whose attachment area shows.
        assertEquals(2, messages.adapter!!.itemCount)
        assertEquals(View.VISIBLE, messages.row(1, R.id.attachmentLayout).visibility)

        val sent = mutableListOf<String>()
        val picker = activity.findViewById<KUSMLFormValuesPickerView>(R.id.mlFormValuesPicker)
        // The callback records what the picker sends.
        picker.setOptions(listOf("Orders", "Returns")) { sent.add(it) }
        val options = picker.findViewById<android.view.ViewGroup>(R.id.mlFormOptionPicker)
        click(options.getChildAt(0)); click(options.getChildAt(1))
        click(picker.findViewById(R.id.btnSendMessage))
        // Choosing both options sends once, joined with " / " in the order they were picked.
        assertEquals(listOf("Orders / Returns"), sent)

        // Ending the chat shows the closed notice and hides the input bar. Starting a new
        // conversation clears the messages and reverses both.
        click(activity.findViewById(R.id.btnEndChat))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvClosedChat).visibility)
        assertEquals(View.GONE, inputBar.visibility)
        click(activity.findViewById(R.id.tvStartANewConversation))
        assertEquals(0, messages.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvClosedChat).visibility)
        assertEquals(View.VISIBLE, inputBar.visibility)
    }
}
