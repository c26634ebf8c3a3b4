/*
 * Gives the SDK its private SharedPreferences file and the app's default preferences, resolving a
 * context once and caching it in a static field shared by all instances.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

class PreferenceStore {

    private SharedPreferences preferences;
    private static Context context;

    /**
     * Lazily takes the application context from the singleton and throws IllegalStateException
     * while it is still null.
     */
    @NonNull
    protected static Context getContext() {
        if (PreferenceStore.context == null) {
            PreferenceStore.context = Carnival.getInstance().getApplicationContext();

            if (PreferenceStore.context == null) {
                throw new IllegalStateException("Carnival has not been initialised. " +
                        "Make sure startEngine() is being called from your Application#onCreate() method");
            }
        }

        return PreferenceStore.context;
    }

    /**
     * Replaces the cached context for all instances; instances that already cached their
     * preferences keep them.
     */
    static void setContext(Context context) {
        PreferenceStore.context = context;
    }

    /**
     * Retrieve the SDK's own private SharedPreferences.
     */
    @NonNull
    protected SharedPreferences getSharedPreferences() {
        Context context = getContext();
        // Cached per instance after the first call, though the context check above still runs each
        // time.
        if (this.preferences == null) {
            this.preferences = context.getSharedPreferences(Global.PREFS_KEY, Context.MODE_PRIVATE);
        }
        return this.preferences;
    }

    protected SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

}
