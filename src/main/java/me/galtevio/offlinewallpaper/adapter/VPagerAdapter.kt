/*
 * Gives a ViewPager one page per WallObject. Each page is a new ImageView that is added to the
 * container, loaded with Picasso from the object's image, and given pinch-to-zoom touch handling.
 * The ImageView itself serves as the page key.
 */
package me.galtevio.offlinewallpaper.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.squareup.picasso.Picasso

class VPagerAdapter(var list: ArrayList<WallObject>) : PagerAdapter() {


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var model = list[position]
        val img = ImageView(container.context)

        container.addView(img)
        Picasso.get().load(model.image).into(img)

        img.setOnTouchListener(ImageMatrixTouchHandler(container.context))
        return img

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // removeViewInLayout removes the page without requesting a new layout pass.
        container.removeViewInLayout(`object` as View)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
