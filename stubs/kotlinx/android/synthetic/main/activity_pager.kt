// Stand-in for the views that kotlin-android-extensions makes from layout activity_pager
// (not to be had for Maven's Kotlin compiler): each is looked up by findViewById.
package kotlinx.android.synthetic.main.activity_pager

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import com.huanhailiuxin.coolviewpager.CoolViewPager
import me.galtevio.offlinewallpaper.R

/**
 * These lookups are uncached, unlike the plugin's cached views.
 */
val Activity.vp: CoolViewPager get() = findViewById(R.id.vp)
val Activity.button2: Button get() = findViewById(R.id.button2)
val Activity.button3: Button get() = findViewById(R.id.button3)
val Activity.button4: Button get() = findViewById(R.id.button4)
val Activity.button_like: CompoundButton get() = findViewById(R.id.button_like)
val Activity.banner: ViewGroup get() = findViewById(R.id.banner)
