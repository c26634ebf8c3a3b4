/*
 * Wraps a TextInputLayout around an AutoCompleteTextView and gives callers a small API over that
 * inner field: text, hint, focus, the Done editor action, text-change callbacks and an
 * adapter-backed suggestion list. XML attributes set the hint, the input type and an enabled flag
 * once, at construction. Every method finds the inner views by id, so each one depends on the
 * layout that is inflated into this view before init runs.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.afterTextChanged
import com.google.android.material.textfield.TextInputLayout

open class InputFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val view: View? = LayoutInflater.from(context).inflate(R.layout.view_input_field, this, true)

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.InputFieldView, 0, 0)
            // A missing hint reads as 0, which matches ID_NULL below, so the layout's own hint
            // stays.
            val hint = typedArray.getResourceId(R.styleable.InputFieldView_hint, 0)
            val enabled = typedArray.getBoolean(R.styleable.InputFieldView_enabled, true)
            // Without an inputType attribute the layout's own input type stays.
            val inputType = typedArray.getInt(R.styleable.InputFieldView_android_inputType, findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).inputType)

            if(hint != Resources.ID_NULL) {
                findViewById<TextInputLayout>(R.id.inputLayout).hint = resources.getText(hint)
            }

            findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).apply {
                // Set before the disabled block, so the key listener it installs is cleared there.
                this.inputType = inputType
            }
            // A disabled field keeps its text but can't be edited or focused by touch
            if (!enabled) {
                findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).apply {
                    isFocusableInTouchMode = enabled
                    isClickable = enabled
                    movementMethod = null
                    keyListener = null
                }
            }
            typedArray.recycle()
        }
    }

    /**
     * Returns the field's text with the surrounding whitespace trimmed, so "  ab " gives "ab" and
     * input made only of whitespace gives an empty string.
     */
    fun getText(): String {
        return findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).text.toString().trim()
    }

    fun setText(value: String) {
        // Passing false for filter sets the text without running the adapter filter, so setting
        // text this way opens no suggestion dropdown.
        findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).setText(value, false)
    }

    fun setHint(hint: CharSequence?) {
        findViewById<TextInputLayout>(R.id.inputLayout).hint = hint
    }

    fun getHint(): CharSequence? {
        return findViewById<TextInputLayout>(R.id.inputLayout).hint
    }

    fun requestInputFocus() = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).requestFocus()

    fun clearInputFocus() = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).clearFocus()

    /**
     * Each call replaces the previous listener. Only IME_ACTION_DONE reaches the callback, and its
     * return value reports whether the action was consumed. Other actions return false and keep
     * their default handling.
     */
    fun setOnEditorActionListener(callback: () -> Boolean) {

        findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).setOnEditorActionListener  { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    callback.invoke()
                }
                else -> false
            }
        }
    }

    fun afterTextChanged(callback: (String) -> Unit) {
        findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).afterTextChanged { callback.invoke(it) }
    }

    fun <T> setupAutoComplete(adapter: ArrayAdapter<T>, itemSelectionCallback: ((T) -> Unit)) {
        findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).apply {
            // A threshold of 1 starts suggesting after the first typed character.
            threshold = 1
            setAdapter(adapter)
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val item = adapter.getItem(position)
                // A null item at the clicked position is skipped, so the callback always receives
                // a non-null value.
                item?.let { itemSelectionCallback.invoke(it) }
            }
        }
    }
}
