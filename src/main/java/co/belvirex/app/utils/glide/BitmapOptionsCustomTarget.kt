/*
 * Glide target that receives a decoded BitmapFactory.Options resource and passes it straight to
 * the supplied callback; clearing the load does nothing, because no view or drawable is held.
 */
package co.belvirex.app.utils.glide

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

open class BitmapOptionsCustomTarget(
    private val callback: ((BitmapFactory.Options) -> Unit)
) : CustomTarget<BitmapFactory.Options>() {

    override fun onResourceReady(
        resource: BitmapFactory.Options,
        transition: Transition<in BitmapFactory.Options>?
    ) {
        callback.invoke(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) { }

}
