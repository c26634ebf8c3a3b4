package co.belvirex.app.models.settings

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("title")
    @Expose
    val title: String,
    @SerializedName("image")
    @Expose
    val image: String,
    @SerializedName("tag")
    @Expose
    val tag: String,
    var isSelected: Boolean = false,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration
) {

    /**
     * Splits only when the title contains an underscore, and only for one store, which is chosen
     * by checking BelvirexConfiguration directly rather than the injected belvirexConfiguration.
     * Example: "men_shoes" becomes "shoes".
     */
    fun getFilteredTitle() : String {
        return if(title.contains(filterSplitter)) {
            // Only this store gets the part after the last splitter as display title
            if(BelvirexConfiguration.app?.shopifyStore == "thrift-test") {
                // With several underscores only the text after the last one is kept, so "a_b_c"
                // gives "c".
                title.split(filterSplitter).last()
            } else title
        } else title
    }

    companion object {
        private const val filterSplitter = "_"
    }
}
