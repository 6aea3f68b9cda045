package me.galtevio.offlinewallpaper.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.Log
import androidx.appcompat.app.AlertDialog
import me.galtevio.offlinewallpaper.R

class AssetAsync(var c: Context) : AsyncTask<Void, Void, Boolean>() {

    var listener: AssetAsyncListener? = null
    /**
     * Filled in doInBackground and passed whole to the listener.
     */
    var list = ArrayList<WallObject>()
    val alert = AlertDialog.Builder(c).setView(R.layout.dialog_view).create()

    interface AssetAsyncListener {
        fun onAssetAsyncResult(list: ArrayList<WallObject>)
    }

    fun listener(listener: AssetAsyncListener) {
        this.listener = listener
        // The listener is stored before execute(), so onPostExecute always sees it.
        execute()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.setCancelable(false)
        alert.show()

    }

    override fun doInBackground(vararg params: Void?): Boolean {
        // The loop checks only the end of each name, case-sensitively, so "a.PNG" is skipped but a
        // name ending in "apng" is kept.
        val imgs: Array<String> = c.getResources().getAssets().list("")!!
        val coll = ArrayList<String>()
        for (img in imgs) {
            if (img.endsWith("png") ||
                img.endsWith("jpg") ||
                img.endsWith("gif") ||
                img.endsWith("jpeg")
            ) {
                coll.add(img)
            }
        }
        for (img in coll) {
            // list.size is read before add, so the first entry gets index 0 and the second gets 1,
            // matching their positions. Thumb and image share the same address.
            list.add(
                WallObject(
                    "file:///android_asset/" + img.trim(),
                    "file:///android_asset/" + img.trim()
                ).apply { index = list.size }
            )
        }
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        // The dialog is dismissed before the null check, so it closes even when no listener was
        // set.
        alert.dismiss()
        if (listener == null) {
            return
        }
        listener!!.onAssetAsyncResult(list)
        Log.d("AssetAsync", list.size.toString())
    }
}
