/*
 * Fragment helpers that subscribe LiveData callbacks to the view lifecycle owner, differing in how
 * null values reach the callback.
 */
package co.belvirex.app.utils.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

// View models
private inline fun <reified T : ViewModel> Fragment.getViewModel(): T {
    return ViewModelProviders.of(this).get(T::class.java)
}

/**
 * Must run while the fragment has a view, since viewLifecycleOwner throws otherwise. The observer
 * is removed when that view is destroyed.
 */
fun <T> Fragment.setupObserver(pair: Pair<LiveData<T>, (T) -> Unit>) {
    pair.first.observe(viewLifecycleOwner, Observer {
        // Null values are skipped here, while the optional and nullable variants pass them
        // through.
        it?.let(pair.second)
    })
}

fun Fragment.setupSingleEventObserver(pair: Pair<MutableLiveData<Unit>, () -> Unit>) {
    // The emitted value is ignored, and the callback runs on every emission.
    pair.first.observe(viewLifecycleOwner, Observer { pair.second() })
}

fun <T> Fragment.setupOptionalObserver(pair: Pair<MutableLiveData<T>, (T?) -> Unit>) {
    pair.first.observe(viewLifecycleOwner, Observer { pair.second(it) })
}

fun <T> Fragment.setupNullableObserver(pair: Pair<LiveData<T>, (T?) -> Unit>) {
    pair.first.observe(viewLifecycleOwner, Observer { pair.second(it) })
}
