/*
 * One product tag on an image, read from JSON as a product plus x/y coordinates; point joins the
 * coordinates into an Android Point.
 */
package co.belvirex.app.models.foursixty

import android.graphics.Point
import co.belvirex.app.utils.helpers.safeLet
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FourSixtyLink {
    @SerializedName("product")
    @Expose
    val product: FourSixtyProduct? = null

    @SerializedName("x")
    @Expose
    val x: Int? = null

    @SerializedName("y")
    @Expose
    val y: Int? = null

    /**
     * Computed on every read. The lambda gets non-null x and y, and the result can still be null.
     */
    val point: Point?
        get() = safeLet(x, y) { x, y -> Point(x, y) }

    /**
     * This field has no Gson annotations, so it is not mapped to any JSON key.
     */
    var scaledCenter: Point? = null
}
