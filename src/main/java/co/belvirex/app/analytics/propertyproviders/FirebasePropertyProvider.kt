/*
 * Lets any event property source hand over its values as an Android Bundle.
 */
package co.belvirex.app.analytics.propertyproviders

import android.os.Bundle

interface FirebasePropertyProvider {
    fun buildBundle(): Bundle
}
