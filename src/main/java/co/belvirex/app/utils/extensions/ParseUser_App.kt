/*
 * Gives a user's "app" field as a ParseApp, or null otherwise.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.models.ParseApp
import com.parse.ParseUser

val ParseUser.app: ParseApp?
    get() = this.get("app") as? ParseApp
