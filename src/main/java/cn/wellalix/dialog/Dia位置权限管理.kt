/*
 * Lists the stored location-permission records as switch rows and lets the user change or remove
 * them. On init it builds the list, wires the click and switch handlers, loads every record in the
 * background and finally sets the title and view. Each row's id is the record's database id, so
 * both update and delete reach the same row.
 */
package cn.wellalix.dialog

import android.content.ContentValues
import app.url.parse.StringUtil
import browser.dlna.PageDialog
import browser.dlna.setTitleText
import browser.dlna.setView
import cn.wellalix.config.App
import cn.wellalix.config.sql.WeizhiRecoredSql
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.UView
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import ibuger.jizz.R
import com.chad.library.adapter.base.BaseQuickAdapter
import org.litepal.LitePal

class Dia位置权限管理 : PageDialog() {


    init {
        onInit = {
            var list = ListView(ctx)
            list.setupLayout(R.layout.item_i2_swith, 1)

            list.nAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                var x = list.nDownX
                // The menu is anchored at the last touch-down x of the list and the tapped row's
                // y.
                var y = UView.getY(view)
                // 0: toggle allow/deny, 1: delete the record after confirmation
                var step = { n: Int ->
                    when (n) {
                        0 -> {
                            list.getItem(i)?.apply {
                                isSelected = !isSelected;
                                list.notifyItemChanged(i)
                            }
                        }
                        1 -> {
                            // Only choice 0 of the confirmation deletes; any other choice leaves
                            // the record.
                            var step = fun(n: Int) {
                                if (n == 0) {
                                    list.getItem(i)?.apply {
                                        // The database row is deleted first, then the row leaves
                                        // the list.
                                        LitePal.delete(WeizhiRecoredSql::class.java, id.toLong())
                                        list.removeItem(i)
                                    }
                                }
                            };
                            DiaUtils.text("删除确认", listener = step)
                        }
                    }
                }
                // The chosen label's index goes to step: 0 is "支持/拒绝", 1 is "删除记录".
                DiaUtils.redio_mini(x, y, step, *arrayOf("支持/拒绝", "删除记录"))

            }

            list.nAdapter?.onSwitchChange = {b,i->
                var item= list.getItem(i)
                item?.apply {
                    var values = ContentValues()
                    values.put("can", b)
                    // Writes the new switch state b into "can" for the row whose id matches the
                    // item.
                    LitePal.update(WeizhiRecoredSql::class.java,values,id.toLong())
                }
            }
            App.runInBackground({
                for( item in  LitePal.findAll(WeizhiRecoredSql::class.java)){
                    var new = ListItem()
                    new.id = item.id.toInt()
                    var name = item.name
                    // shorten the displayed name: urls keep the part after "://"
                    if(name.contains("http")){
                        var n = StringUtil.textAfter(name,"://")
                        if(n!=null){
                            name = n
                        }
                        if(name.length>10){
                            name = name.substring(0,10)
                        }
                    }else{
                        // Names without "http" keep at most 5 characters, so "abcdefg" shows as
                        // "abcde".
                        if(name.length>5){
                            name = name.substring(0,5)
                        }
                    }
                    new.name = name
                    new.msg = item.domain
                    // The switch starts from the stored "can" value.
                    new.isSelected=item.can
                    list.addItem(new);
                }

            })
            setTitleText(  App.getString(R.string.位置权限管理))
            setView(list)
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
