package co.belvirex.app.utils.repositories.resourcerepository

import android.content.Context
import co.belvirex.app.BelvirexBaseApplication

/**
 * Gives the application context to code that has none of its own; valid once the application
 * has started.
 */
fun interface ApplicationContextInitializer {
    fun onNext(): Context
}

/**
 * The instance is looked up on each onNext call, not when this value is created.
 */
val applicationContextInitializer = ApplicationContextInitializer { BelvirexBaseApplication.getInstance().applicationContext }
