/*
 * Holds seconds, minutes, hours and days as separate MutableLiveData values, each starting empty
 * unless one is supplied.
 */
package co.belvirex.app.utils.pokos

import androidx.lifecycle.MutableLiveData

data class CountdownTimerData(
    val seconds: MutableLiveData<Long> = MutableLiveData(),
    val minutes: MutableLiveData<Long> = MutableLiveData(),
    val hours: MutableLiveData<Long> = MutableLiveData(),
    val days: MutableLiveData<Long> = MutableLiveData()
)
