/*
 * Handles taps in a file selector list. Entries of type 0 or 1 are opened with openPath. A type 2
 * entry first asks for confirmation; once confirmed, its parent folder is stored under the
 * "fileSelector" key, its url is passed to the callback and the selector dialog is dismissed.
 */
package cn.wellalix.widget

import android.view.View
import app.tips.FileSelectorDialog
import app.url.parse.StringUtil
import common.util.AppUtils2
import cn.wellalix.config.App
import cn.wellalix.utils.TextDialogAction as DiaUtilsTextDialog
import ibuger.jizz.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FileSelectorItemClick(
    private val selector: FileSelectorDialog,
    private val callback: (String)->Unit
): BaseQuickAdapter.OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {

        val  item = selector.listView.getItem(position)
            // A position with no item is ignored.
            if(item == null){
                return
            }
            // Types other than 0, 1 and 2 do nothing.
            when(item.type2){

                0,
                1->{
                    // A null url is opened as an empty path.
                    val p = item.url ?: ""
                    selector.openPath(p)
                }
                2->{
                    val click = object:(Int)->Unit{
                        override fun invoke(p1: Int) {
                            // Only option 0 completes the selection; any other index leaves the
                            // selector open.
                            if(p1 == 0){
                                val f = StringUtil.textBeforeLast(item.url,"/")
                                // When no folder part is returned, the whole url is stored
                                // instead.
                                AppUtils2.putString("fileSelector", f ?: item.url)
                                callback(item.url ?: "")
                                selector.dialog.dismiss()
                            }
                        }

                    }
                    val mag = App.getString(R.string.select)+" > ${item.name}"
                    App.withBrowserActivity(
                        DiaUtilsTextDialog(
                            null,
                            mag,
                            App.getString(R.string.confirm),
                            click,
                            App.getString(R.string.cancel)
                        )
                    )
                }
            }

    }
}
