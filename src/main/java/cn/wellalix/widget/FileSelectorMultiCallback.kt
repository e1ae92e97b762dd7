/*
 * Takes a boolean result. False shows a toast saying file read/write permission was not granted,
 * and true opens a FileSelectorDialog with all the given paths.
 */
package cn.wellalix.widget

import android.content.Context
import app.tips.FileSelectorDialog
import cn.wellalix.config.App

class FileSelectorMultiCallback(
  private val context:Context,
  private val event:(String)->Unit,
  private val paths: Array<String>
):(Boolean)->Unit{

    override fun invoke(p1: Boolean) {
        if(!p1){
            App.showToast("未给予文件读写权限！")
        }else{
            FileSelectorDialog(context,event, *paths)
        }
    }
}
