package co.belvirex.app.utils.extensions

import com.google.gson.Gson
import com.parse.ParseObject

fun ParseObject.getJson(key: String): String {
    // "null" when there is no value under key; throws if the value is not a ParseObject.
    val params = (this.get(key) ?: return "null") as ParseObject
    val gson = Gson()
    val paramsMap = params.keySet().associateBy({ it }, { params[it] })
    return gson.toJson(paramsMap)
}
