/*
 * Boots the app process. On creation it records itself as the process-wide instance, starts
 * Crashlytics through Fabric, then sets up preferences and Sailthru in that order. It forwards
 * system memory warnings to Glide's caches. Talkable setup is not run from onCreate, so a caller
 * must invoke it separately.
 */
package co.belvirex.app

import android.app.Application
import android.content.Context

import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.sailthru.Sailthru

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.talkable.sdk.Talkable

import io.fabric.sdk.android.Fabric

class BelvirexBaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Set first so anything reached during the later setup steps can already call getInstance.
        setInstance(this)

        Fabric.with(this, Crashlytics())

        setupPreferencesHelper()
        setupSailthru()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        Glide.get(this).trimMemory(level)
    }

    fun setupTalkable() {
        Talkable.initialize(this)
    }

    private fun setupPreferencesHelper() {
        PreferencesHelper.initPreference(this)
    }

    private fun setupSailthru() {
        Sailthru.init()
    }

    companion object {

        private lateinit var instance: BelvirexBaseApplication

        private fun setInstance(application: BelvirexBaseApplication) {
            instance = application
        }

        /**
         * Throws if called before onCreate has run, because the lateinit field is still unset
         * then.
         */
        fun getInstance(): BelvirexBaseApplication {
            return instance
        }
    }

}
