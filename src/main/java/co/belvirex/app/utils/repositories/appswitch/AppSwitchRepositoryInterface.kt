/*
 * Contract for listing switchable applications, resolving the current one, resetting the choice
 * and testing an id.
 */
package co.belvirex.app.utils.repositories.appswitch

interface AppSwitchRepositoryInterface {

    fun getApplications(): List<co.belvirex.app.models.settings.Application>

    fun getCurrentApplication(): co.belvirex.app.models.settings.Application?

    fun resetApplication()

    fun isCurrentApp(appId: String): Boolean
}
