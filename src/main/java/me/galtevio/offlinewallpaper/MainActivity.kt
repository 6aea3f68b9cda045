/*
 * Lists the wallpapers in a three-column grid and opens the tapped one in PagerActivity.
 * AssetAsync reports the wallpapers through onAssetAsyncResult. That result fills the shared list,
 * is kept in the app, and starts native ad loading. Each ad that arrives is then spliced into the
 * same list. A tap stores the position in the app before the pager starts.
 */
package me.galtevio.offlinewallpaper

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.galtevio.offlinewallpaper.adapter.AssetAsync
import me.galtevio.offlinewallpaper.adapter.WallAdapter
import me.galtevio.offlinewallpaper.adapter.WallClick
import me.galtevio.offlinewallpaper.adapter.WallObject

class MainActivity : AppCompatActivity(), AssetAsync.AssetAsyncListener, WallClick {

    lateinit var app: SnjaApp
    /**
     * Holds wallpapers and native ads mixed, so adapter positions shift once ads are inserted.
     */
    val list = ArrayList<Any>()
    val adapter = WallAdapter(list)
    var ads = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        app = application as SnjaApp
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(this, 3)
        adapter.onClick(this)
        rv.adapter = adapter
        AssetAsync(this).listener(this)
    }

    override fun onAssetAsyncResult(list: ArrayList<WallObject>) {
        app.listwallpaper = list
        this.list.addAll(list)
        adapter.notifyDataSetChanged()
        app.ads.native { ad ->
            val pos = minOf(this.list.size, ++ads * 7 - 1)
            this.list.add(pos, ad)
            adapter.notifyItemInserted(pos)
        }
    }

    override fun onWallClicked(pos: Int) {
        app.indexwallpaper = pos
        startActivity(Intent(this, PagerActivity::class.java))
    }
}
