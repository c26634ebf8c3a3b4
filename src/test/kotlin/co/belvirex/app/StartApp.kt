package co.belvirex.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

import java.io.File

/**
 * The host's part of the start (README "Start"; left out of the normal test run): launches the app's launcher
 * activity with the intent of `-Dstart.uri` (a VIEW deep link; none: MAIN), lets the start finish, prints the screen
 * the app opens next with its extras and saves the splash screen to target/splash.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // An unset property reads as empty and gives the MAIN launch.
        val uri = System.getProperty("start.uri").orEmpty()
        val intent = if (uri.isBlank()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        val start = AppTestSupport.startApp(intent = intent)

        val decor = start.splash.window.decorView
        // The decor must already have a size, because createBitmap throws on a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/splash.png")
        // PNG is lossless, so the quality value 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Started with: ${intent.action} ${intent.data ?: ""}")
        start.nextScreen?.let { next ->
            println("Next screen: ${next.component?.className}")
            // Keys are sorted so the printout is the same on every run.
            next.extras?.keySet()?.sorted()?.forEach { println("  $it = ${next.extras?.get(it)}") }
        } ?: println("No next screen; dialog shown: ${ShadowDialog.getLatestDialog()}")
        println("Splash screenshot: ${png.absolutePath}")
    }
}
