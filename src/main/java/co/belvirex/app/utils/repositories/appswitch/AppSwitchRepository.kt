/*
 * Lists the configured applications and resolves the current one from the id stored in
 * preferences.
 */
package co.belvirex.app.utils.repositories.appswitch

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.helpers.PreferencesHelper

object AppSwitchRepository : AppSwitchRepositoryInterface {

    override fun getApplications(): List<co.belvirex.app.models.settings.Application> = BelvirexConfiguration.app?.settings?.themeOptions?.applications.orEmpty()
    /**
     * Tries the stored id, then a fixed id, then the first entry, and returns null only when the
     * list is empty.
     */
    override fun getCurrentApplication(): co.belvirex.app.models.settings.Application? = PreferencesHelper.getAppId()?.let { presentAppId ->
        getApplications().find { it.id == presentAppId }} ?: getApplications().find { it.id ==  "7Ml9x3inOh" } ?: getApplications().firstOrNull()

    override fun resetApplication() = PreferencesHelper.logout()

    /**
     * A missing or blank stored id counts as a match for the fixed fallback id.
     */
    override fun isCurrentApp(appId: String): Boolean = PreferencesHelper.getAppId() == appId || (PreferencesHelper.getAppId().isNullOrBlank() && appId == "7Ml9x3inOh")

}
