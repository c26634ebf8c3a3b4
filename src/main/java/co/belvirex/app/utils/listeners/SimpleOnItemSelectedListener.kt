/*
 * Turns spinner selection into one lambda that receives the selected item, or null if parent is
 * null.
 */
package co.belvirex.app.utils.listeners

import android.view.View
import android.widget.AdapterView

class SimpleOnItemSelectedListener(
    val action: ((Any?) -> Unit)?
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        action?.invoke(parent?.selectedItem)
    }
    /**
     * Clearing the selection is ignored, so the action only sees real selections.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
