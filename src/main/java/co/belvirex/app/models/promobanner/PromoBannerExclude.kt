/*
 * Gson-mapped exclusion filter holding its collection list as one raw string.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBannerExclude {

    @SerializedName("collection_includes")
    @Expose
    var collectionIncludes: String? = null
}
