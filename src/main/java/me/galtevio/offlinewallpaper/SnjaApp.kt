/*
 * Holds process-wide state: the wallpaper list and start index that PagerActivity reads, and the
 * ads helper created in onCreate.
 */
package me.galtevio.offlinewallpaper

import android.app.Application
import android.os.StrictMode

import java.util.ArrayList

import me.galtevio.offlinewallpaper.adapter.WallObject
import me.galtevio.offlinewallpaper.server.SnjaAds

class SnjaApp :Application(){
    /**
     * Position in listwallpaper of the page to open first.
     */
    var indexwallpaper=0
    var listwallpaper=ArrayList<WallObject>()
    lateinit var ads:SnjaAds
    private val builder = StrictMode.VmPolicy.Builder()
      init {
          StrictMode.setVmPolicy(builder.build());
      }
    override fun onCreate() {
        super.onCreate()
        builder.detectFileUriExposure()
        ads = SnjaAds(this)
    }
}
