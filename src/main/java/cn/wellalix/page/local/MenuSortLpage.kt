/*
 * Lets the user reorder the menu entries by dragging, and stores the result. The list is filled
 * from MenuItems.getMenuList with a matching icon for each name. After each drag-sort, the current
 * names, top to bottom, are written as a JSON array under the "menuList" key.
 */
package cn.wellalix.page.local

import android.content.Context
import android.view.View
import app.nav.util.MenuItems
import app.ui.list.OpenablePage
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.setupLayout
import com.google.gson.Gson
import ibuger.jizz.R
import common.util.AppUtils2
import java.util.ArrayList

class MenuSortLpage(context: Context): OpenablePage(context, null) {

    init {
        View.inflate(context,R.layout.lpage_menusort,this)
        /**
         *  初始化拖动列表
         */
        listView.setupLayout(R.layout.dialog_menu_item_sort,5)
        // Only names are saved, so icons are looked up again by name whenever the list is built.
        listView.enableTouchButtonSort{

            val list = ArrayList<String?>()
            listView.list.forEach{
                list.add(it.name)
            }
            AppUtils2.putString("menuList", Gson().toJson(list))
        }
        val menuItems = MenuItems.getMenuItems()
        val menuList = MenuItems.getMenuList()
        /**
         * 遍历所有可选菜单
         */
        for (name in menuList){
            val item = ListItem(name)
            item.imgId = MenuItems.findImageId(menuItems,name)
            listView.addItem(item)
        }
    }
}

private val View.listView: cn.wellalix.widget.listview.ListView get() = findViewById<cn.wellalix.widget.listview.ListView>(R.id.listView)!!
