/*
 * Date formatting and elapsed-time helpers: string patterns convert between server and display
 * formats, and Joda periods measured up to now become either a localized phrase or a whole day
 * count.
 */
package co.belvirex.app.utils.extensions

import android.content.Context

import co.belvirex.app.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.Period
import org.joda.time.PeriodType

// Date formats
val simpleDateFormat
    get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

/**
 * Each of these getters builds a fresh SimpleDateFormat, so no formatter instance is shared
 * between callers.
 */
val rechargeDateFormat
    get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

val userFriendlyDateFormat
    get() = SimpleDateFormat("EE, MMM d, yyyy", Locale.US)


// Date extensions
fun String.rechargeToUserFriendlyDateFormat(): String? {
    // Returns null when the string does not match the recharge pattern, instead of throwing.
    return try {
        userFriendlyDateFormat.format(rechargeDateFormat.parse(this))
    } catch (e: ParseException) {
        null
    }
}

/**
 * The receiver must not lie after now, since a Joda Interval rejects an end before its start.
 */
fun DateTime.elapsedTime(context: Context): String {
    val date = this.toDate()
    val elapsedTime: Period = Interval(date.time, Date().time).toPeriod()

    // Ordered from largest to smallest unit. The default period type fills weeks, so ten days
    // gives weeks 1 and days 3, and the week slice is chosen.
    val slices = listOf(
        TimeSlice(
            value = elapsedTime.years,
            resourceName = R.string.year,
            resourceNamePlural = R.string.years
        ),
        TimeSlice(
            value = elapsedTime.months,
            resourceName = R.string.month,
            resourceNamePlural = R.string.months
        ),
        TimeSlice(
            value = elapsedTime.weeks,
            resourceName = R.string.week,
            resourceNamePlural = R.string.weeks
        ),
        TimeSlice(
            value = elapsedTime.days,
            resourceName = R.string.day,
            resourceNamePlural = R.string.days
        ),
        TimeSlice(
            value = elapsedTime.hours,
            resourceName = R.string.hour,
            resourceNamePlural = R.string.hours
        ),
        TimeSlice(
            value = elapsedTime.minutes,
            resourceName = R.string.minute,
            resourceNamePlural = R.string.minutes
        ),
        TimeSlice(
            value = elapsedTime.seconds,
            resourceName = R.string.second,
            resourceNamePlural = R.string.seconds
        )
    )

    // Under one second every slice is zero, so the just_now string is returned.
    return slices
        .firstOrNull { it.value > 0 }
        ?.checkPlural(context)
        ?: context.getString(R.string.just_now)
}

fun DateTime.elapsedDays(): Int {
    val date = this.toDate()
    // The days-only period type folds the whole span into days, so ten days gives 10 and partial
    // days are dropped.
    val elapsedTime: Period = Interval(date.time, Date().time).toPeriod(PeriodType.days())
    return elapsedTime.days
}


val DateTime.asString: String get() = simpleDateFormat.format(toDate())

fun Date.toDateTime() = DateTime(this)
