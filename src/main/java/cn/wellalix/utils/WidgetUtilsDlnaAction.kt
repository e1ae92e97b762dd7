/*
 * Shows a DlnaDialog on the activity's fragment manager, then hands it the media name and url.
 */
package cn.wellalix.utils

import androidx.appcompat.app.AppCompatActivity
import cn.wellalix.dialog.DlnaDialog

class WidgetUtilsDlnaAction(private val name:String,private val url:String):(AppCompatActivity)->Unit{
    override fun invoke(it: AppCompatActivity) {
        DlnaDialog().apply {
            show(it.supportFragmentManager,null)
            setMedia(name,url)
        }
    }
}
