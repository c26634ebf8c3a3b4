/*
 * Glide decoder that reads a cached image File into BitmapFactory.Options holding only its bounds
 * and MIME type, without allocating pixel memory; the requested width, height and Glide options
 * are ignored.
 */
package co.belvirex.app.utils.glide

import android.graphics.BitmapFactory

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.io.File

class BitmapSizeDecoder : ResourceDecoder<File, BitmapFactory.Options> {
    override fun decode(
        file: File,
        width: Int,
        height: Int,
        options: Options
    ): Resource<BitmapFactory.Options>? {
        val opts = BitmapFactory.Options().apply {
            // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth,
            // outHeight and outMimeType, so its return value is not needed.
            inJustDecodeBounds = true
        }

        BitmapFactory.decodeFile(file.absolutePath, opts)

        return SimpleResource(opts)
    }

    /**
     * Accepts every file; when decoding fails, outWidth and outHeight stay -1.
     */
    override fun handles(file: File, options: Options): Boolean {
        return true
    }

}
