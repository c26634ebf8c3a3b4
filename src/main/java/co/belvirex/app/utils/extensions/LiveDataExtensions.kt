package co.belvirex.app.utils.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Add an observer that will be run a single time
 * then will be removed from the observers of this [LiveData]
 */
fun <T> LiveData<T>.observeOnce(observer: (T) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // The observer is removed before the callback runs, so the callback fires only once,
            // even if it changes the value.
            removeObserver(this)
            observer(value)
        }
    })
}
