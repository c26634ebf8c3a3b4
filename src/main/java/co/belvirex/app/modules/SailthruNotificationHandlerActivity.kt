package co.belvirex.app.modules

import android.app.Activity
import android.os.Bundle

/**
 * The default target of a tapped push: starts the app from its launcher activity with the push
 * extras, which the start reads to open the screen the push names.
 */
class SailthruNotificationHandlerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a launch intent nothing is started, but the activity still finishes.
        packageManager.getLaunchIntentForPackage(packageName)?.let { launchIntent ->
            intent.extras?.let { launchIntent.putExtras(it) }
            startActivity(launchIntent)
        }
        // Called in every case, so this activity never stays on the back stack.
        finish()
    }
}
