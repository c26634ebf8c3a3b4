/*
 * Reads this app's own tasks from the system ActivityManager service; this API requires Lollipop
 * or later.
 */
package co.belvirex.app.utils.extensions

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun Activity.getStack(): List<ActivityManager.AppTask> =
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks
