package co.belvirex.app.utils.extensions

import androidx.lifecycle.MutableLiveData

/**
 * Refresh the current [LiveData] value
 */
fun <T> MutableLiveData<T>.refresh() {
    // Posting the current value asynchronously notifies the observers again.
    postValue(value)
}
