/*
 * Opens the checkout choice dialogs one after another on one activity. For each it reads the text
 * of every list row through the dialog's adapter, taps one row and records what the callback hands
 * back in picked. rows and tap always act on the latest dialog, so each dialog is read and tapped
 * before the next one opens. The last assertion checks all four picks together, in the order the
 * dialogs were shown.
 */
package co.belvirex.app.utils.dialogs

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.AppTestSupport
import co.belvirex.app.R
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.ComponentsTestSupport
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.enums.recharge.RechargeOrderIntervalUnit
import co.belvirex.app.utils.extensions.showPaymentOptionsDialog
import co.belvirex.app.utils.extensions.showShippingOptionsDialog
import co.belvirex.app.utils.extensions.showShippingRateOptionsDialog
import co.belvirex.app.utils.extensions.showSubscriptionOptionsDialog
import co.belvirex.app.utils.listeners.PaymentOptionsDialogListener
import co.belvirex.app.utils.pokos.RechargeSubscriptionOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** Job 16: the choice dialogs of the checkout screens (payment, shipping rate, purchase options). */
@RunWith(RobolectricTestRunner::class)
class OptionDialogsTest {

    /**
     * Builds each row's view from the adapter and reads the given text views row by row. With two
     * ids the result alternates: row 0 first id, row 0 second id, row 1 first id, and so on.
     */
    private fun rows(vararg ids: Int): List<String> {
        val list: ListView = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        return (0 until list.adapter.count).flatMap { i -> ids.map { list.adapter.getView(i, null, list).findViewById<TextView>(it).text.toString() } }
    }

    /**
     * performItemClick goes through the list's item click listener, as a real tap would; the view
     * is built fresh from the adapter and the row id is passed as 0.
     */
    private fun tap(row: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(adapter.getView(row, null, this), row, 0) }

    @Test
    fun optionDialogsShowTheirOptionsAndCallBackTheTappedOne() {
        AppTestSupport.startApp()
        val activity = ComponentsTestSupport.activity()
        val picked = mutableListOf<Any?>()

        activity.showPaymentOptionsDialog(activity, object : PaymentOptionsDialogListener {
            override fun onItemClicked(paymentType: PaymentType) { picked += paymentType }
        }, listOf(PaymentType.CREDIT_CARD, PaymentType.PAY_PAL))
        assertEquals(listOf("Credit card", "PayPal"), rows(R.id.paymentLabel))
        tap(1)
        // Tapping a payment option dismisses its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val rates = listOf(ShippingRate("standard", BigDecimal("5.00"), title = "Standard"), ShippingRate("express", BigDecimal("15.00"), title = "Express"))
        activity.showShippingRateOptionsDialog(rates, rates[0]) { picked += it.handle }
        // Each rate shows its title and its price formatted in dollars, so 5.00 appears as $5.00.
        assertEquals(listOf("Standard", "$5.00", "Express", "$15.00"), rows(R.id.shippingName, R.id.shippingValue))
        tap(1)

        val options = listOf(
            RechargeSubscriptionOption(PurchaseType.ONE_TIME, "$30.00"),
            RechargeSubscriptionOption(PurchaseType.SUBSCRIPTION, "$30.00", "$27.00", RechargeOrderIntervalUnit.MONTHS, 1, 10),
            RechargeSubscriptionOption(PurchaseType.SUBSCRIPTION, "$30.00", null, RechargeOrderIntervalUnit.WEEKS, 2, 0))
        // The callback records the tapped option's orderInterval, so tapping row 1 gives 1.
        activity.showSubscriptionOptionsDialog(activity, options) { picked += it?.orderInterval }
        // A subscription with a discounted price shows it before the full price, and with null it
        // shows the full price alone. Interval 1 in MONTHS reads as 1 month, and 2 in WEEKS as 2
        // weeks.
        assertEquals(listOf("One-time purchase", "$30.00", "Subscribe every 1 month", "$27.00 $30.00", "Subscribe every 2 weeks", "$30.00"),
            rows(R.id.frequencyText, R.id.price))
        tap(1)

        activity.showShippingOptionsDialog { picked += it }
        assertEquals(listOf("Ship to me", "Delivered to your address", "Pick up in store", "Collect your order at a store near you"),
            rows(R.id.shippingTitleLabel, R.id.shippingSubtitleLabel))
        tap(1)
        // PAY_PAL comes from row 1 of the payment list, express from row 1 of the rates, 1 from
        // the monthly subscription, and PICK_UP_IN_STORE from the second shipping option.
        assertEquals(listOf(PaymentType.PAY_PAL, "express", 1, ShippingSelection.PICK_UP_IN_STORE), picked)
    }
}
