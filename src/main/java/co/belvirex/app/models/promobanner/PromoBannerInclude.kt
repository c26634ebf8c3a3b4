/*
 * Same shape and key as PromoBannerExclude, read from the banner's include key.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBannerInclude {
    @SerializedName("collection_includes")
    @Expose
    var collectionIncludes: String? = null
}
