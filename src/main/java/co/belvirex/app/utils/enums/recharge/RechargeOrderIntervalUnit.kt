/*
 * Maps the subscription interval unit between JSON and display text. With Gson, a unit is written
 * as "Days", "Weeks" or "Months" and is also read from "day", "week" or "month". toString gives
 * the plural lowercase form, and formatUnit gives the singular.
 */
package co.belvirex.app.utils.enums.recharge

import co.belvirex.app.R
import com.google.gson.annotations.SerializedName

enum class RechargeOrderIntervalUnit {
    @SerializedName(value = "Days", alternate = ["day"])
    DAYS {
        override fun toString(): String = "days"
        override val quantityStringRes: Int = R.plurals.day_interval
    },
    @SerializedName(value = "Weeks", alternate = ["week"])
    WEEKS {
        override fun toString(): String = "weeks"
        override val quantityStringRes: Int = R.plurals.week_interval
    },
    @SerializedName(value = "Months", alternate = ["month"])
    MONTHS {
        override fun toString(): String = "months"
        override val quantityStringRes: Int = R.plurals.month_interval
    },

    ;

    /**
     * Each constant points to a plurals resource, so the text can be picked by the interval count.
     */
    abstract val quantityStringRes: Int

    /**
     * The when has no else, so any new constant needs a branch here.
     */
    fun formatUnit(): String = when (this) {
        DAYS -> "day"
        WEEKS -> "week"
        MONTHS -> "month"
    }
}
