package co.belvirex.app.utils.extensions

import com.google.gson.Gson
import com.parse.ParseObject

fun ParseObject.getJson(key: String): String {
    // Throws if the value under key is not a ParseObject.
    val params = this.get(key) as ParseObject
    val gson = Gson()
    val paramsMap = params.keySet().associateBy({ it }, { params[it] })
    return gson.toJson(paramsMap)
}
