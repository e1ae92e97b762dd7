/*
 * Glide target that receives the downloaded bitmap and re-encodes it as PNG. It writes the bytes
 * to a fixed file named image under the app's external tmp directory, then shares that file. Any
 * exception is printed and shown in a text dialog.
 */
package cn.wellalix.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import cn.wellalix.config.App
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ibuger.jizz.R
import lib.base.util.AndroidUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

internal class ShareImageTarget(private val activity: AppCompatActivity) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        // Nothing to release
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            val baos = ByteArrayOutputStream()
            resource.compress(Bitmap.CompressFormat.PNG, 100, baos)
            // writeFileFromIS takes an input stream, so the encoded bytes are wrapped in a
            // ByteArrayInputStream.
            val bais = ByteArrayInputStream(baos.toByteArray())

            // The same path is used every time, and append is false, so each share overwrites the
            // previous image. A null external files directory throws here and ends in the catch.
            val path = activity.getExternalFilesDir("tmp")!!.path + "/image"
            FileIOUtils.writeFileFromIS(FileUtils.getFileByPath(path), bais, false, null)
            if (FileUtils.isFileExists(path)) {
                AndroidUtils.shareFile(activity, File(path), "")
            } else {
                App.showToast(App.getString(R.string.err))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            DiaUtils.showTextDialog(e.toString())
        }
    }
}
