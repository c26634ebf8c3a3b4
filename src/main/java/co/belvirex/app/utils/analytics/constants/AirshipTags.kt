/*
 * Fixed Airship tag strings, each beginning with android-, covering address, favorite location,
 * language, and known versus anonymous users.
 */
package co.belvirex.app.utils.analytics.constants

object AirshipTags {

    const val HAS_ADDRESS = "android-has-address"
    const val FAVORITE_LOCATION = "android-favorite-location"
    const val ENGLISH_USER = "android-eng"
    const val FRENCH_USER = "android-fre"
    const val KNOWN_USER = "android-user"
    const val ANONYMOUS_USER = "android-anonymous-user"

}
