/*
 * Gson model of an application's id and title, both left null when absent from JSON.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Application {
    
    @SerializedName("id")
    @Expose
    var id: String? = null
    
    @SerializedName("title")
    @Expose
    var title: String? = null
}
