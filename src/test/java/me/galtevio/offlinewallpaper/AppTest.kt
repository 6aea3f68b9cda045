/*
 * Drives the whole app in Robolectric, starting from the launcher entry. startMain waits for the
 * asset list to reach the grid. openPager taps a grid row and builds PagerActivity from the intent
 * that tap asked for. The tests check the listed assets, the pager's opening page, native ad row
 * binding and the pager's banner. waitFor, startMain and openPager are shared with
 * PagerActivityTest.
 */
package me.galtevio.offlinewallpaper

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.squareup.picasso.PicassoProvider
import kotlinx.android.synthetic.main.activity_pager.banner
import kotlinx.android.synthetic.main.activity_pager.vp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until [done] holds, while background work (AsyncTask, Picasso) goes on. */
fun waitFor(done: () -> Boolean) {
    // Polls up to 200 times, advancing the main looper 100 ms each time. It also sleeps 50 ms of
    // real time so background threads can post their results. That gives roughly ten seconds of
    // real time before the test fails.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(50)
    }
    fail("timed out")
}

fun startMain(): MainActivity {
    // Picasso is set up through its provider here, because the adapter loads its images through
    // Picasso.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // Makes sure the manifest's launcher entry is MainActivity, so the test starts the app as a
    // launcher would.
    assertEquals(MainActivity::class.java.name, launch.component!!.className)
    val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    // Blocks until AssetAsync's result has been added to the adapter.
    waitFor { main.adapter.itemCount > 0 }
    return main
}

/** Taps the grid item at [position] and starts the activity that the tap asks for. */
fun openPager(main: MainActivity, position: Int): PagerActivity {
    // Only a laid-out row has a view holder, so an off-screen position fails here on the !!.
    main.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    // Robolectric only records started activities, so the pager is built by hand from the recorded
    // intent.
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(PagerActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(PagerActivity::class.java, intent).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startListsTheAssetsAndOpensTheTappedWallpaper() {
        val main = startMain()
        // Only names starting with "wallpaper" are compared, so other asset files in the list do
        // not matter; their order must still be 1, 2, 3.
        assertEquals(listOf("wallpaper1.png", "wallpaper2.png", "wallpaper3.png"),
            main.app.listwallpaper.map { it.image.substringAfterLast('/') }.filter { it.startsWith("wallpaper") })
        assertEquals(1, openPager(main, 1).vp.currentItem)
    }

    @Test
    fun nativeAdShowsInItsRowAndTheBannerInThePager() {
        val main = startMain()
        val image = mock(NativeAd.Image::class.java)
        `when`(image.drawable).thenReturn(ColorDrawable())
        // Every method not named below answers null, so the row binding must cope with missing
        // fields such as body or icon.
        val ad = mock(UnifiedNativeAd::class.java) {
            when (it.method.name) {
                "getHeadline" -> "Test headline"
                "getCallToAction" -> "Install"
                "getImages" -> listOf(image)
                "zzjo" -> ObjectWrapper.wrap(it.mock) // the SDK's own engine sits here when a server sends the ad
                else -> null
            }
        }
        // Inserting the mock directly skips app.ads.native and any network request.
        main.list.add(0, ad)
        main.adapter.notifyItemInserted(0)
        waitFor { main.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0) != null }
        val row = main.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Test headline", row.findViewById<TextView>(R.id.row_title).text)
        assertEquals("Install", row.findViewById<Button>(R.id.row_btn).text)

        // Built without an intent; the test only needs the banner view to hold an AdView as its
        // first child.
        val pager = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        assertTrue(pager.banner.getChildAt(0) is AdView)
    }
}
