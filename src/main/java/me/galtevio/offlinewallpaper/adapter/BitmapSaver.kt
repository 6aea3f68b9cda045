/*
 * Writes a bitmap to the given file as a PNG on a background thread and asks the media scanner to
 * index it. Back on the main thread, it opens the file either in an image viewer or in a "Set as"
 * chooser. save() and setAs() choose between these by setting setas before execute(). A dialog
 * that cannot be cancelled stays up from onPreExecute until onPostExecute.
 */
package me.galtevio.offlinewallpaper.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import androidx.appcompat.app.AlertDialog
import me.galtevio.offlinewallpaper.R
import java.io.File
import java.io.FileOutputStream

class BitmapSaver(var c: Context, var b: Bitmap, var file: File) : AsyncTask<Void, Void, String>() {

    val alert = AlertDialog.Builder(c).setView(R.layout.dialog_view).create()
    /**
     * Read in onPostExecute to choose goSetAs over goSave.
     */
    var setas = false

    fun save() {
        setas = false
        this.execute()

    }

    fun setAs() {
        setas = true
        this.execute()
    }


    override fun onPreExecute() {

        alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.setCancelable(false)
        alert.show()
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: Void?): String {

        try {
            // The quality value is ignored for PNG, which is lossless.
            file.writeBitmap(b, Bitmap.CompressFormat.PNG, 100)

            // This only requests the scan and passes no completion callback, so the path is
            // returned without waiting for the scan to finish.
            MediaScannerConnection.scanFile(
                c,
                arrayOf<String>(file.path),
                arrayOf<String>("image/*"),
                null
            )

            return file.absolutePath

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        alert.dismiss()
        if (setas) {
            goSetAs()
        } else {
            goSave()
        }
    }

    /**
     * FileOutputStream creates the file or truncates an existing one. The receiver is returned so
     * calls can chain.
     */
    private fun File.writeBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): File {
        val stream = FileOutputStream(this)
        bitmap.compress(format, quality, stream)
        stream.flush()
        stream.close()
        return this

    }

    fun goSetAs() {
        // Create the new Intent using the 'Attach data' action.
        val share = Intent(Intent.ACTION_ATTACH_DATA)

        share.addCategory(Intent.CATEGORY_DEFAULT)

        share.setDataAndType(Uri.fromFile(file), "image/*")
        share.putExtra("mimeType", "image/*")

        c.startActivity(Intent.createChooser(share, "Set as:"))
    }

    fun goSave() {
        val intent = Intent(Intent.ACTION_VIEW)
        // Opens the saved file in an app that handles image viewing, with no chooser.
        intent.setDataAndType(Uri.fromFile(file), "image/*")
        c.startActivity(intent)
    }


}
