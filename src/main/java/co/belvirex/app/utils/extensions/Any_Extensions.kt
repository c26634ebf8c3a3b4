/*
 * Converts an object to a string-keyed map through a Gson JSON round trip and returns null if
 * parsing fails; also provides a plain null check.
 */
package co.belvirex.app.utils.extensions

import com.google.gson.Gson
import java.util.HashMap

fun Any?.asHashMap(): HashMap<String, Any>? {
    val gson = Gson()
    val json = gson.toJson(this)
    return try {
        gson.fromJson(json, HashMap::class.java) as? HashMap<String, Any>
    } catch (e: Exception) {
        null
    }
}

fun Any?.isNotNull() = this != null
