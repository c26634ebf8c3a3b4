package co.belvirex.app.utils.glide

import android.content.Context
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.module.GlideModule
import java.io.File

/**
 * Lets Glide load an image's size only (`as(BitmapFactory.Options::class.java)`, decoded from the
 * cached file by BitmapSizeDecoder). No annotation processor runs, so Glide finds this module
 * through the manifest meta-data (value "GlideModule"), which needs the GlideModule interface.
 */
@Suppress("DEPRECATION")
class BelvirexGlideModule : AppGlideModule(), GlideModule {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // prepend makes this decoder the first tried for File to BitmapFactory.Options loads,
        // ahead of any registered later or appended.
        registry.prepend(File::class.java, BitmapFactory.Options::class.java, BitmapSizeDecoder())
    }
}
