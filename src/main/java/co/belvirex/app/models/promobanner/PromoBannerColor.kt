/*
 * Holds banner color strings from JSON and supplies defaults when they are missing.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBannerColor {

    @SerializedName("background")
    @Expose
    var background: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    /**
     * A null, empty or whitespace-only background gives "#000000"; any other value is returned
     * unchecked.
     */
    fun getBackgroundOrFallback(): String? {
        return if (background.isNullOrBlank()) {
            "#000000"
        } else {
            background
        }
    }

    /**
     * Same rule for text, defaulting to "#ffffff".
     */
    fun getTextOrFallback(): String? {
        return if (text.isNullOrBlank()) {
            "#ffffff"
        } else {
            text
        }
    }
}
