/*
 * Resolves string resources through an application context that is obtained lazily.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import android.content.Context

import androidx.annotation.StringRes

object ResourceRepository: ResourceRepositoryInterface {
    /**
     * Fetched once, on first use, so it must be obtainable before the first getString call.
     */
    private val applicationContext: Context by lazy { applicationContextInitializer.onNext() }

    override fun getString(@StringRes resId: Int, vararg arguments: Any): String {
        // Without arguments the plain overload is used and the string is returned unformatted.
        return if (arguments.isNotEmpty()) {
            applicationContext.getString(resId, *arguments)
        } else {
            applicationContext.getString(resId)
        }
    }

}
