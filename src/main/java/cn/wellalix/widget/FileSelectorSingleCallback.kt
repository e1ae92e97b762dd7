/*
 * Takes a boolean result. False shows a toast saying file read/write permission was not granted,
 * and true opens a FileSelectorDialog on the single given path.
 */
package cn.wellalix.widget

import android.content.Context
import app.tips.FileSelectorDialog
import cn.wellalix.config.App

class FileSelectorSingleCallback(
    private val context: Context,
    private val event:(String)->Unit,
    private val path: String?
): (Boolean)->Unit{

    override fun invoke(p1: Boolean) {
        if(!p1){
            App.showToast("未给予文件读写权限！")
        }else{
            // A null path becomes an empty string, so the dialog always receives exactly one
            // entry.
            val p = arrayOf(path ?: "")
            FileSelectorDialog(context,event, *p)
        }
    }
}
