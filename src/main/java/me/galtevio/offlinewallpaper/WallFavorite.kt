/*
 * Stores favorites as true-valued keys in the private "favorite" preferences; membership means the
 * key exists, so remove deletes it and isFavorite defaults to false.
 */
package me.galtevio.offlinewallpaper

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class WallFavorite(c: Context){
    private val sp: SharedPreferences =c.getSharedPreferences("favorite",Context.MODE_PRIVATE)

    fun add(string: String){
        sp.edit().putBoolean(string,true).apply()
    }
    fun remove(string: String){
        sp.edit().remove(string).apply()
    }
    fun isFavorite(string: String):Boolean{
        return sp.getBoolean(string,false)
    }
    /**
     * Returns every stored key, each followed by a line break, and logs the result.
     */
    fun list():String{
      val map=sp.all
       var builder=StringBuilder()
       map.entries.forEach {
           builder.append(it.key)
           builder.appendln()
       }
        Log.d("listkey",builder.toString())
        return builder.toString()
    }
}
