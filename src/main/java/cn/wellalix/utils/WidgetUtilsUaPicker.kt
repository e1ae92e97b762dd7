/*
 * Handles a pick in a user-agent list: the last position opens "dia:setup/ua" through Manager;
 * other positions apply that item's msg, then run OnReload.
 */
package cn.wellalix.utils

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.nr19.u.view.list.i.IListItem
import cn.wellalix.utils.OnReload as ManagerOnReload
import common.util.AppUtils2

class WidgetUtilsUaPicker(private val list:MutableList<IListItem>):(Int)->Unit{
    override fun invoke(p: Int) {
        if(p == list.size - 1){
            Manager.open("dia:setup/ua")
        }else{
            val item = list[p]
            // The value is saved to AppInfo and under "selectUa" only when it changed, but the
            // reload below runs either way.
            item.msg.let { msg->
                if(AppInfo.selectUserAgent != msg){
                    AppInfo.selectUserAgent = msg
                    AppUtils2.putString("selectUa",msg)
                }
            }
            App.withBrowserActivity(
                ManagerOnReload
            )
        }
    }
}
