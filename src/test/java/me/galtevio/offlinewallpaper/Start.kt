package me.galtevio.offlinewallpaper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The README's start command: runs the app in Robolectric from its launcher, prints the wallpapers
 * it lists, opens one in the pager and writes both screens to target/. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val main = startMain()
        main.app.listwallpaper.forEach { println("wallpaper ${it.index}: ${it.image}") }
        shot(main, "target/main.png")
        shot(openPager(main, main.app.listwallpaper.indexOfFirst { it.image.endsWith("/wallpaper1.png") }), "target/pager.png")
    }

    /**
     * NATIVE graphics mode makes draw() give real pixels for the shot.
     */
    fun shot(activity: Activity, path: String) {
        // waitFor { true } returns after one 100 ms idle, so 4 rounds move the clock 400 ms.
        repeat(4) { waitFor { true } } // lets Picasso's fade-in end
        val view = activity.window.decorView
        // The window must already be laid out, since its width and height size the bitmap.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote $path")
    }
}
