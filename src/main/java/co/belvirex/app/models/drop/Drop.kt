/*
 * Drop read from JSON with a title, status, publish date and pages of MultiBlock content.
 */
package co.belvirex.app.models.drop

import co.belvirex.app.models.settings.MultiBlock

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

data class Drop(

    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("status")
    @Expose
    var status: DropStatus? = null,

    @SerializedName("publishAt")
    @Expose
    var publishAt: Date? = null,

    @SerializedName("pages")
    @Expose
    var pages: List<MultiBlock> = listOf()
)
