/*
 * Private HashMap readers that fetch a named entry and return null on a missing or mismatched
 * value.
 */
package co.belvirex.app.utils.extensions

import com.google.gson.Gson

import java.util.HashMap

private inline fun <reified T: Any> HashMap<String, Any?>.parseValue(name: String): T? {
    (get(name) as? String)?.let {
        // Only String entries are decoded, as JSON through Gson into T.
        return Gson().fromJson(it, T::class.java)
    }
    return null
}

private inline fun <reified T: Any> HashMap<String, Any?>.parse(name: String): T?  {
    return get(name) as? T
}
