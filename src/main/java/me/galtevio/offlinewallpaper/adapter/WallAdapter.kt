/*
 * Feeds a RecyclerView from one mixed list. WallObject items become thumbnail rows, and any other
 * item is treated as a native ad row. getItemViewType picks the row kind from the item's runtime
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item back.
 * onClick must be called before any wallpaper row binds, because wc is lateinit. Both row kinds
 * play the same slide-up animation.
 */
package me.galtevio.offlinewallpaper.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.squareup.picasso.Picasso
import me.galtevio.offlinewallpaper.R

class WallAdapter(var arrayList: ArrayList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for wallpaper rows; any other view type produces an ad row.
     */
    var MENU_BIASA = 0
        private set
    val MENU_ADS = 1

    lateinit var wc: WallClick

    fun onClick(wc: WallClick) {
        this.wc = wc
    }

    class Holder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {

        private val img: ImageView = viewItem.findViewById(R.id.img)

        fun bind(d: WallObject, wc: WallClick) {

            // Thumbnails are resized to 200x200 and center-cropped, and the placeholder shows
            // until the image loads.
            Picasso.get().load(d.thumb)
                .placeholder(R.drawable.placeholder)
                .resize(200,200)
                .centerCrop()
                .into(img)

            img.setOnClickListener {
                // Reports the object's own index, not the adapter position, and the two can differ
                // once ads sit in the list.
                wc.onWallClicked(d.index)
            }

            val animation = AnimationUtils.loadAnimation(img.context, R.anim.up_from_bottom)
            // The animation plays on every bind, so rows that scroll back into view animate again.
            itemView.startAnimation(animation)
        }
    }

    class HolderAds(viewItem: View) : RecyclerView.ViewHolder(viewItem) {

        val img: ImageView = viewItem.findViewById(R.id.row_img)
        val title: TextView = viewItem.findViewById(R.id.row_title)
        val btn: Button = viewItem.findViewById(R.id.row_btn)
        val adv: UnifiedNativeAdView = viewItem.findViewById(R.id.row_native)

        fun bind(ad: UnifiedNativeAd) {

            title.text = ad.headline
            // Picks a random ad image on each bind. random() throws if the ad has no images.
            img.setImageDrawable(ad.images.random().drawable)
            btn.text = ad.callToAction

            adv.setNativeAd(ad)
            // Registering btn as the call-to-action view lets the ad view handle taps on it.
            adv.callToActionView = btn

            val animation = AnimationUtils.loadAnimation(img.context, R.anim.up_from_bottom)
            itemView.startAnimation(animation)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == MENU_BIASA) {
            val vh = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_wallpaper, parent, false)

            Holder(vh)
        } else {
            val vh = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_ads, parent, false)

            HolderAds(vh)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            val wallObject = arrayList[position] as WallObject
            holder.bind(wallObject, wc)
        } else {
            // A non-WallObject item that is not a UnifiedNativeAd fails the cast on the next line.
            holder as HolderAds
            val ad: UnifiedNativeAd = arrayList[position] as UnifiedNativeAd
            holder.bind(ad)
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun getItemViewType(position: Int): Int {
        if (arrayList.get(position) is WallObject) {
            return MENU_BIASA
        } else {
            return MENU_ADS
        }
    }


}
