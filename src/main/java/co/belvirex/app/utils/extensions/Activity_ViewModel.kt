/*
 * Fetches ViewModels scoped to the activity and binds LiveData to callbacks, with the activity as
 * lifecycle owner so observers stop when it is destroyed.
 */
package co.belvirex.app.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

inline fun <reified T : ViewModel> AppCompatActivity.getViewModel(): T {
    return ViewModelProviders.of(this).get(T::class.java)
}

fun <T> AppCompatActivity.setupObserver(pair: Pair<LiveData<T>, (T) -> Unit>) {
    with(pair) {
        first.observe(this@setupObserver, Observer {
            // Null emissions are dropped here; setupNullableObserver forwards them instead.
            if (it != null) {
                second.invoke(it)
            }
        })
    }
}

fun <T> AppCompatActivity.setupNullableObserver(pair: Pair<LiveData<T>, (T?) -> Unit>) {
    with(pair) {
        first.observe(this@setupNullableObserver, Observer {
            second.invoke(it)
        })
    }
}

/**
 * Calls the handler on every emission and ignores the emitted value.
 */
fun AppCompatActivity.setupSingleEventObserver(pair: Pair<MutableLiveData<Unit>, () -> Unit>) =
        with(pair) {
            first.observe(this@setupSingleEventObserver, Observer { second.invoke() })
        }
