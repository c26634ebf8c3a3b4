/*
 * Restarts the app by scheduling its launch intent through AlarmManager a moment ahead, then
 * finishing the current activity.
 */
package co.belvirex.app.utils.extensions

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

fun AppCompatActivity.restartApp() {
    baseContext.apply {
        // The clear-task and new-task flags relaunch the app into a fresh task.
        val intent = packageManager.getLaunchIntentForPackage(packageName).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val pendingIntent = PendingIntent.getActivity(
                baseContext,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT
        )
        val mgr =
                getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Fires 100 ms after now in wall-clock time; FLAG_ONE_SHOT lets the pending intent be used
        // only once.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
        finish()
    }
}
