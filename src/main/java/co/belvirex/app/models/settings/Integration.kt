/*
 * Holds one integration's settings, keeping fields as raw JSON that each getter parses on demand
 * into a specific fields model. Every getter builds a new Gson, converts the same fields element
 * into its target type, and returns null if parsing throws. Since fields is read on each call,
 * replacing it changes what later getters return.
 */
package co.belvirex.app.models.settings

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Integration {
    
    @SerializedName("enabled")
    @Expose
    var enabled: Boolean = false
    
    /**
     * Kept untyped because its shape differs per integration; the getters below decide how to read
     * it.
     */
    @SerializedName("fields")
    @Expose
    var fields: JsonElement? = null
    
    @SerializedName("key")
    @Expose
    var key: String? = null
    
    @SerializedName("name")
    @Expose
    var name: String = "no_name"
    
    /**
     * Catching Exception turns a parse failure into null instead of an error; a null fields
     * element also gives null.
     */
    fun getBaseIntegrationFields(): BaseIntegrationFields? {
        return try {
            Gson().fromJson(fields, BaseIntegrationFields::class.java)
        } catch (e: java.lang.Exception) {
            null
        }
    }
    
    fun getUrbanPlanetFields(): UrbanPlanetIntegrationFields? {
        return try {
            Gson().fromJson(fields, UrbanPlanetIntegrationFields::class.java)
        } catch (e: java.lang.Exception) {
            null
        }
    }
    
    fun getTrustSpotFields(): TrustSpotIntegrationFields? {
        return try {
            Gson().fromJson(fields, TrustSpotIntegrationFields::class.java)
        } catch (e: java.lang.Exception) {
            null
        }
    }
    
    fun getInstantSearchFields(): InstantSearchIntegrationFields? {
        return try {
            Gson().fromJson(fields, InstantSearchIntegrationFields::class.java)
        } catch (e: java.lang.Exception) {
            null
        }
    }
    
    fun getAlgoliaFields(): AlgoliaIntegrationFields? {
        return try {
            Gson().fromJson(fields, AlgoliaIntegrationFields::class.java)
        } catch (e: java.lang.Exception) {
            null
        }
    }
    
    fun getTalkableFields(): TalkableIntegrationFields? {
        return try {
            Gson().fromJson(fields, TalkableIntegrationFields::class.java)
        } catch (e: java.lang.Exception) {
            null
        }
    }
}
