/*
 * Wraps the Mobile Ads SDK for the app. It loads one interstitial at construction and reloads it
 * after each close, so show() has something ready after the first load. banner adds a fresh AdView
 * to any layout it is given. native asks for several native ads and passes each to the listener.
 */
package me.galtevio.offlinewallpaper.server

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd

class SnjaAds(var c: Context) {

    val interstitial = InterstitialAd(c)

    init {
        MobileAds.initialize(c)
        interstitial.adUnitId = "ca-app-pub-3940256099942544/1033173712"
        interstitial.adListener = object : AdListener() {
            // Loads the next interstitial as soon as one is dismissed, so the following show()
            // need not wait.
            override fun onAdClosed() {
                interstitial.loadAd(AdRequest.Builder().build())
            }
        }
        interstitial.loadAd(AdRequest.Builder().build())
    }

    fun show() {
        // While an ad is still loading or failed to load, show() does nothing rather than waiting.
        if (interstitial.isLoaded) {
            interstitial.show()
        }
    }

    fun banner(layout: ViewGroup) {
        val adView = AdView(layout.context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        layout.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * The listener may be called up to five times, once for each ad that loads.
     */
    fun native(listener: (UnifiedNativeAd) -> Unit) {
        AdLoader.Builder(c, "ca-app-pub-3940256099942544/2247696110")
            .forUnifiedNativeAd { listener(it) }
            .build()
            .loadAds(AdRequest.Builder().build(), 5)
    }
}
