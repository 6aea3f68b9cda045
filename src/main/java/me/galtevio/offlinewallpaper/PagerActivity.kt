/*
 * Shows the app-wide wallpaper list as a swipeable pager, opened at the stored index, with a
 * favorite toggle and three action buttons. The toggle mirrors WallFavorite for the current page's
 * thumb|image key and is resynced whenever a swipe settles. Each button first loads the current
 * page's full image through Picasso; action then branches on the button id. button2 sets the
 * system wallpaper in a background task behind a blocking dialog, while button3 and button4 pass a
 * file under DCIM to BitmapSaver. Ads are shown after user toggles and button taps.
 */
package me.galtevio.offlinewallpaper

import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.huanhailiuxin.coolviewpager.CoolViewPager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File

import kotlinx.android.synthetic.main.activity_pager.*

import me.galtevio.offlinewallpaper.adapter.BitmapSaver
import me.galtevio.offlinewallpaper.adapter.VPagerAdapter

class PagerActivity : AppCompatActivity(),View.OnClickListener {

    lateinit var app:SnjaApp
    lateinit var wallFavorite: WallFavorite
    /**
     * Each Target is added per tap and kept for the activity's lifetime, so it stays strongly
     * reachable until its load completes.
     */
    val targets=HashSet<Target>() // Picasso holds each Target weakly
    override fun onCreate(savedInstanceState: Bundle?) {
        app = application as SnjaApp

        wallFavorite= WallFavorite(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pager)
        vp.adapter = VPagerAdapter(app.listwallpaper);
        // With smoothScroll false the pager jumps straight to the chosen page, with no animation.
        vp.setCurrentItem(app.indexwallpaper,false)

        vp.addOnPageChangeListener(object :CoolViewPager.OnPageChangeListener{
            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
             // Resyncing only when idle updates the toggle once, for the page the swipe settled
             // on.
             if (state== ViewPager.SCROLL_STATE_IDLE){
                 likeSet()
             }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        })

        button2.setOnClickListener(this)
        button3.setOnClickListener(this)
        button4.setOnClickListener(this)
        button_like.setOnCheckedChangeListener { _, b ->

          val data=getData()
            if (b==wallFavorite.isFavorite(data)) return@setOnCheckedChangeListener // set by likeSet, not by a tap
            // Only a real tap reaches here: checked stores the key and unchecked deletes it.
            if(b){
                wallFavorite.add(data)
            }else{
                wallFavorite.remove(data)
            }
            app.ads.show()
        }
        // The idle callback has not fired for the first page, so the toggle is synced once by
        // hand.
        likeSet()
        app.ads.banner(banner)
    }

    fun likeSet(){
        button_like.isChecked= wallFavorite.isFavorite(getData())
    }

    fun getData():String{
        // Throws if listwallpaper is empty, so the activity needs at least one wallpaper.
        val wall=app.listwallpaper.get(vp.currentItem)
        // Builds the favorites key, for example thumb "t.jpg" and image "i.jpg" give
        // "t.jpg|i.jpg".
        return wall.thumb+"|"+wall.image
    }
    fun getUrl():String{
        val wall=app.listwallpaper.get(vp.currentItem)
        return wall.image
    }
    class SetWallpaper(var b:Bitmap,var c:Context):AsyncTask<Void,Void,Boolean>(){

        /**
         * Declared before init, so it already exists when execute runs onPreExecute on the calling
         * thread.
         */
        val alert=AlertDialog.Builder(c)
            .setView(R.layout.dialog_view)
            .create()

        /**
         * Constructing the task starts it, so callers only create it.
         */
        init {
            this.execute()
        }
        /**
         * Any exception from setBitmap yields false, which shows the "Failed" dialog.
         */
        override fun doInBackground(vararg p0: Void?): Boolean {
            var isDone=false
            try{
                WallpaperManager.getInstance(c).setBitmap(b)
                isDone=true
            }catch (e:Exception){
                e.printStackTrace()
            }
            return isDone
        }

        override fun onPreExecute() {

            alert.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT));
            alert.setCancelable(false);
            alert.show();
            super.onPreExecute()
        }
        override fun onPostExecute(result: Boolean) {
            alert.dismiss();
            var alert2=AlertDialog.Builder(c)
            if (result){
                alert2.setMessage("Wallpaper was successfully set")
                alert2.setPositiveButton("OK",null)
                // Opens the launcher home screen so the user can see the new wallpaper.
                alert2.setNeutralButton("View HomeScreen", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                        c.startActivity(intent)
                    }
                })
                alert2.show()
            }else{
                alert2.setMessage("Failed")
                alert2.show()
            }

        }

    }
    /**
     * All three buttons share this handler; the ad is shown at once, before the image has loaded.
     */
    override fun onClick(p0: View) {

        val wall=app.listwallpaper.get(vp.currentItem)
        Picasso.get().load(wall.image).into(object :Target{
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                action(bitmap, p0.id)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }

            // A failed load is only logged, so the user gets no dialog.
            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                Log.e("BITMAPSAVE","failed save")
            }

        }.also { targets.add(it) })
        app.ads.show()
    }

    fun action(bitmap: Bitmap,id:Int){

        if (id==R.id.button2){
            SetWallpaper(bitmap,this)
        }else{
            val url=getUrl()
            // Takes the text after the last "/" and prefixes the package name, so ".../pic.jpg"
            // becomes "<package>.pic.jpg"; with no "/", lastIndexOf gives -1 and the whole URL is
            // used.
            val name="$packageName.${url.substring(url.lastIndexOf("/")+1)}"
           val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
           val  fileFolder = File(root, getString(R.string.app_name));

            // Creates DCIM/<app_name> so the file built below has a parent folder.
            if (!fileFolder.exists()) {
                fileFolder.mkdirs()
            }
            var file=File(root,getString(R.string.app_name)+"/"+name)
           if(id==R.id.button3){
               BitmapSaver(this,bitmap,file).save()
            }
            if (id==R.id.button4){

               BitmapSaver(this,bitmap,file).setAs()
            }
        }
    }
}
