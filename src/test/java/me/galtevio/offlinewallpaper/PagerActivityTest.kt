/*
 * Tests the wallpaper pager, each time opened from the grid on wallpaper1. They cover swiping, the
 * like button and its favorites, setting the wallpaper, saving to DCIM, the "Set as" chooser, and
 * an image that fails to load. RecordingWallpaperManager replaces WallpaperManager.setBitmap and
 * keeps its result in static fields. Those fields are reset before each test so that no test sees
 * another's bitmap or failure flag.
 */
package me.galtevio.offlinewallpaper

import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_pager.*
import me.galtevio.offlinewallpaper.server.SnjaAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File
import java.io.IOException
import java.time.Duration

/** Records the bitmap set as wallpaper, or refuses it when [fail]. */
@Implements(WallpaperManager::class)
class RecordingWallpaperManager {
    /**
     * Stands in for WallpaperManager.setBitmap: it throws IOException when fail is set, and
     * otherwise keeps the bitmap.
     */
    @Implementation
    fun setBitmap(bitmap: Bitmap) {
        if (fail) throw IOException("refused")
        set = bitmap
    }

    /**
     * Static, so the state lives across tests until reset() clears it.
     */
    companion object {
        var set: Bitmap? = null
        var fail = false
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWallpaperManager::class])
class PagerActivityTest {

    /**
     * The single path that both the save test and the set-as test expect the image to be written
     * to.
     */
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
        "Offline Wallpaper/com.heavy.metal.wallpaper.campstudio.wallpaper1.png")

    @Before
    fun reset() {
        RecordingWallpaperManager.set = null
        RecordingWallpaperManager.fail = false
    }

    /** Opens the pager from the grid on the shipped wallpaper [name] (Robolectric lists framework assets too). */
    fun open(name: String): PagerActivity {
        val main = startMain()
        // If no asset matches, indexOfFirst gives -1, and openPager then fails on the missing view
        // holder. The list index is used as the adapter position, which holds only while no ad
        // sits before it.
        return openPager(main, main.app.listwallpaper.indexOfFirst { it.image.endsWith("/$name") })
    }

    /**
     * Drags the pager left from x 300 to 10 through four events that share one timestamp, far
     * enough to move to the next page.
     */
    fun swipeToNext(pager: PagerActivity) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 150f,
            MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 10f)) {
            pager.vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, action, x, 100f, 0))
        }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(1))
        repeat(2) { pager.vp.computeScroll() } // the settling that drawn frames would run
        looper.idleFor(Duration.ofSeconds(1))
    }

    fun started(pager: PagerActivity, button: View): Intent {
        Picasso.get().invalidate(pager.getUrl()) // loads it again, as when the grid's copy is gone
        button.performClick()
        System.gc() // Picasso holds its Target weakly
        // Waits until the save or share path, run after Picasso reloads the image, starts its
        // activity.
        waitFor { shadowOf(pager).peekNextStartedActivity() != null }
        return shadowOf(pager).nextStartedActivity
    }

    /**
     * Gives the string "null" rather than null when no dialog exists, since toString runs on the
     * nullable text.
     */
    fun message() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test
    fun browseShowsEachWallpaperAndSwipesToTheNext() {
        val pager = open("wallpaper1.png")
        assertEquals(pager.app.listwallpaper.size, pager.vp.adapter!!.count)
        // Waits until every laid-out page holds a bitmap, so Picasso has finished loading before
        // the swipe.
        waitFor { (0 until pager.vp.childCount).all { (pager.vp.getChildAt(it) as ImageView).drawable is BitmapDrawable } }
        swipeToNext(pager)
        assertEquals(pager.app.listwallpaper[pager.vp.currentItem].image, "file:///android_asset/wallpaper2.png")
    }

    @Test
    fun likeStoresTheCurrentWallpaperAndFollowsTheSwipe() {
        val pager = open("wallpaper1.png")
        val favorite = WallFavorite(pager)
        // A favorite is stored as the image address twice, joined by "|".
        val first = "file:///android_asset/wallpaper1.png|file:///android_asset/wallpaper1.png"
        val second = "file:///android_asset/wallpaper2.png|file:///android_asset/wallpaper2.png"
        val ads = mock(SnjaAds::class.java)
        // A mock lets the test count show() calls made by the like button.
        pager.app.ads = ads
        pager.button_like.performClick()
        assertTrue(favorite.isFavorite(first))
        swipeToNext(pager)
        // Swiping onto wallpaper2, which is not a favorite, unchecks the button.
        assertFalse(pager.button_like.isChecked)
        verify(ads).show() // for the tap alone, not for the swipe's uncheck
        // Setting isChecked from code stores or removes the favorite too, so the button reacts to
        // checked changes and not only to taps.
        pager.button_like.isChecked = true
        assertTrue(favorite.isFavorite(second))
        pager.button_like.isChecked = false
        assertFalse(favorite.isFavorite(second))
        // After the unlike, only the first favorite remains, stored as one newline-ended line.
        assertEquals(first + "\n", favorite.list())
    }

    @Test
    fun setWallpaperHandsTheBitmapToWallpaperManagerOrSaysItFailed() {
        val pager = open("wallpaper1.png")
        pager.button2.performClick()
        waitFor { message() == "Wallpaper was successfully set" }
        assertEquals(90, RecordingWallpaperManager.set!!.width)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor { shadowOf(pager).nextStartedActivity?.hasCategory(Intent.CATEGORY_HOME) == true }

        // The same button now meets an IOException and must show "Failed" instead.
        RecordingWallpaperManager.fail = true
        pager.button2.performClick()
        waitFor { message() == "Failed" }
    }

    @Test
    fun saveWritesThePngToDcimAndViewsIt() {
        val pager = open("wallpaper1.png")
        val intent = started(pager, pager.button3)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.fromFile(file), intent.data)
        assertEquals("image/*", intent.type)
        // Exactly this one path must be handed to the media scanner.
        assertEquals(setOf(file.path), ShadowMediaScannerConnection.getSavedPaths())
        // Bytes 1 to 3 of any PNG file spell "PNG" in its signature, so this checks the format
        // that was written.
        assertEquals("PNG", String(file.readBytes(), 1, 3))
    }

    @Test
    fun setAsOffersTheSavedFileToAttachData() {
        val pager = open("wallpaper1.png")
        val chooser = started(pager, pager.button4)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Set as:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps an ATTACH_DATA intent for the same saved file.
        val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, intent.action)
        assertEquals(Uri.fromFile(file), intent.data)
        assertEquals("image/*", intent.type)
    }

    @Test
    fun anImageThatCannotLoadIsNeitherSetNorSaved() {
        val pager = open("wallpaper1.png")
        // Points the current page at an asset that does not exist, so Picasso's load fails.
        pager.app.listwallpaper[pager.vp.currentItem].image = "file:///android_asset/missing.png"
        pager.button2.performClick()
        pager.button3.performClick()
        pager.button4.performClick()
        // Each of the three buttons writes one BITMAPSAVE log entry on failure, so three entries
        // mean all have finished.
        waitFor { ShadowLog.getLogsForTag("BITMAPSAVE").size == 3 }
        assertNull(shadowOf(pager).nextStartedActivity)
        assertNull(RecordingWallpaperManager.set)
        assertFalse(file.exists())
    }
}
