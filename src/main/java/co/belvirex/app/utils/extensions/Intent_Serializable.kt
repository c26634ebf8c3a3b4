package co.belvirex.app.utils.extensions

import android.content.Intent
import com.google.gson.Gson
import java.io.Serializable

private inline fun <reified T: Serializable> Intent.getExtra(name: String): T? = getSerializableExtra(name) as? T

private const val JSON_MAX_SIZE = 349525

/**
 * Add extra to the intent only if the size of resulting intent is below the max intent size.
 * Else, call [onError].
 */
fun Intent.safePutExtra(name: String, value: Serializable?, onError: (() -> Unit)?) {
    // The limit is checked against the JSON text length of the existing extras plus the new value,
    // not against bytes.
    val gson = Gson()
    if (gson.toJson(extras).length + gson.toJson(value).length <= JSON_MAX_SIZE) {
        putExtra(name, value)
    } else {
        // When the limit is exceeded the extra is not added, and nothing happens if onError is
        // null.
        onError?.invoke()
    }
}
