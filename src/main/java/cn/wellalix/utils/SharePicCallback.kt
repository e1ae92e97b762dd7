/*
 * Loads pic as a bitmap through Glide, bound to the activity, and hands it to ShareImageTarget for
 * saving and sharing.
 */
package cn.wellalix.utils

import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide

internal class SharePicCallback(private val pic: String) : (AppCompatActivity) -> Unit {
    override fun invoke(activity: AppCompatActivity) {
        Glide.with(activity).asBitmap()
                .load(pic)
                .into(ShareImageTarget(activity))
    }
}
