/*
 * Wraps a raw banner list as an org.json array and lazily parses it into PromoBanner models
 * through Gson.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray

class PromoBannersJSONArray(banners: List<Any>) : JSONArray(banners) {

    /**
     * Parsed once, on first access, by turning the array back into JSON text; any failure prints
     * the stack trace and caches null.
     */
    val promoBanners: List<PromoBanner>? by lazy {
        try {
            val listType = object : TypeToken<List<PromoBanner>>() {}.type
            Gson().fromJson<List<PromoBanner>>(this.toString(), listType)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
