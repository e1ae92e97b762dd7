/*
 * A settings page that lets the user choose what each of nine icon slots and five text slots holds
 * in the shared navigation config at AppInfo.navConfigItem. Building the page inflates its layout,
 * binds its views with ButterKnife and then fills them from the config. Tapping an icon slot opens
 * a dialog listing NavUtils.items, and tapping a text slot opens one listing opsList. Picking a
 * row stores that row's id in the matching config field, saves the config, calls build on
 * NavBottomOffset.barView if it is set, and repaints the page so the page shows the stored values.
 */
package cn.wellalix.page.local

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import app.url.parse.KeyboardUtils as UiUtils
import app.ui.list.TitledPage
import app.nav.util.NavBottomOffset

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.NavConfigItem
import cn.wellalix.utils.NavUtils
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set

import ibuger.jizz.R

import androidx.appcompat.app.AlertDialog

class NavBtnSetupView (context: Context):
    TitledPage(context, null) {
    /**
     * Reads every slot from the shared config. Icon slots turn ids into drawables through
     * NavUtils.findImageId, and text slots turn ids into labels through nameForId. The bound views
     * are lateinit, so this must not run before ButterKnife.bind.
     */
    fun refreshViews(){
        btU1.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.u1))
        btU2.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.u2))
        btU3.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.u3))
        btU4.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.u4))
        btV1.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.v1))
        btV2.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.v2))
        btV3.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.v3))
        btV4.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.v4))
        btV5.setImageResource(NavUtils.findImageId(AppInfo.navConfigItem.v5))
        f0.text =  nameForId(AppInfo.navConfigItem.f0)
        f0.setText( nameForId(AppInfo.navConfigItem.f0))
        f1.setText( nameForId(AppInfo.navConfigItem.f1))
        f2.setText( nameForId(AppInfo.navConfigItem.f2))
        f3.setText( nameForId(AppInfo.navConfigItem.f3))
        f4.setText( nameForId(AppInfo.navConfigItem.f4))
        }
    @OnClick(
        R.id.u1,
        R.id.u2,
        R.id.u3,
        R.id.u4,
        R.id.v1,
        R.id.v2,
        R.id.v3,
        R.id.v4,
        R.id.v5)
    /**
     * The lambda captures v, so the picked id goes to the slot that was tapped. For example,
     * tapping R.id.v3 and then picking a row with id 7 sets v3 = 7. Saving comes before the bar
     * rebuild and the repaint, so all three use the same new value.
     */
    fun onClick(v: View) {
        val listener =  { item: ListItem ->
            when(v.id){
                R.id.u1 ->  AppInfo.navConfigItem.u1 = item.id
                R.id.u2 ->  AppInfo.navConfigItem.u2 = item.id
                R.id.u3 ->  AppInfo.navConfigItem.u3 = item.id
                R.id.u4 ->  AppInfo.navConfigItem.u4 = item.id
                R.id.v1 ->  AppInfo.navConfigItem.v1 = item.id
                R.id.v2 ->  AppInfo.navConfigItem.v2 = item.id
                R.id.v3 ->  AppInfo.navConfigItem.v3 = item.id
                R.id.v4 ->  AppInfo.navConfigItem.v4 = item.id
                R.id.v5 ->  AppInfo.navConfigItem.v5 = item.id
            }
            NavConfigItem.save()
            NavBottomOffset.barView?.build()
            refreshViews()
           }
        // This only opens the dialog. The listener runs later, and only if a row is tapped.
        getFun(listener)
    }
    @OnClick(
        R.id.f0,
        R.id.f1,
        R.id.f2,
        R.id.f3,
        R.id.f4)
    /**
     * Works like onClick for the five text slots, but the choices come from opsList instead of
     * NavUtils.items.
     */
    fun onClick2(v: View) {
        val listener =  { item: ListItem ->
            when(v.id){
                R.id.f0 ->  AppInfo.navConfigItem.f0 = item.id
                R.id.f1 ->  AppInfo.navConfigItem.f1 = item.id
                R.id.f2 ->  AppInfo.navConfigItem.f2 = item.id
                R.id.f3 ->  AppInfo.navConfigItem.f3 = item.id
                R.id.f4 ->  AppInfo.navConfigItem.f4 = item.id
            }
            NavConfigItem.save()
            NavBottomOffset.barView?.build()
            refreshViews()
        }
        getObs(listener)
    }

    // Shows a dialog listing the button functions and passes the picked item to the listener
    private fun getFun(listener: (ListItem) -> Unit) {
        // The dialog needs an activity context, so all dialog work runs inside the block that
        // App.withBrowserActivity hands an activity to.
        App.withBrowserActivity { activity ->
            val builder = AlertDialog.Builder(activity)
            // Both buttons only dismiss, so closing the dialog through either one leaves the
            // config unchanged.
            builder.setPositiveButton(App.getString(R.string.confirm),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            builder.setNegativeButton(App.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            val listView = ListView(activity)
            // 10 dp is converted to pixels. The bottom padding is left at zero.
            val padding = UiUtils.dp2px(activity, 10)
            listView.setPadding(padding, padding, padding, 0)
            listView.setupLayout(R.layout.item_menu, 4)
            listView.set(NavUtils.items)
            builder.setView(listView)
            // The dialog has to be shown first, because the row handler needs its reference to
            // dismiss it after a pick.
            val dialog = builder.show()
            val nAdapter = listView.nAdapter
            // If the list has no adapter, no click handler is attached and tapping a row does
            // nothing.
            if (nAdapter != null) {
                nAdapter.onItemClickListener = com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    listener(listView.getItem(position)!!)
                    dialog.dismiss()
                }
            }
        }
    }

    // Shows a dialog listing the long-click operations and passes the picked item to the listener
    private fun getObs(listener: (ListItem) -> Unit) {
        App.withBrowserActivity { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setPositiveButton(App.getString(R.string.confirm),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            builder.setNegativeButton(App.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            val listView = ListView(activity)
            val padding = UiUtils.dp2px(activity, 10)
            listView.setPadding(padding, padding, padding, 0)
            listView.setupLayout(R.layout.item_menu, 4)
            // Each read of opsList builds a fresh list, so this dialog gets its own copy.
            listView.set(opsList)
            builder.setView(listView)
            val dialog = builder.show()
            val nAdapter = listView.nAdapter
            if (nAdapter != null) {
                nAdapter.onItemClickListener = com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    listener(listView.getItem(position)!!)
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Nine icon slots, refreshed from the config fields u1 to u4 and v1 to v5.
     */
    @BindView(R.id.u1)
    lateinit var btU1: ImageView
    @BindView(R.id.u2)
    lateinit var btU2  : ImageView
    @BindView(R.id.u3)
    lateinit var btU3: ImageView
    @BindView(R.id.u4)
    lateinit var btU4 : ImageView
    @BindView(R.id.v1)
    lateinit var btV1: ImageView
    @BindView(R.id.v2)
    lateinit var btV2: ImageView
    @BindView(R.id.v3)
    lateinit var btV3: ImageView
    @BindView(R.id.v4)
    lateinit var btV4: ImageView
    @BindView(R.id.v5)
    lateinit var btV5: ImageView

    /**
     * Five text slots, refreshed from the config fields f0 to f4 and labelled through nameForId.
     */
    @BindView(R.id.f0)
    lateinit var f0: TextView
    @BindView(R.id.f1)
    lateinit var f1 : TextView
    @BindView(R.id.f2)
    lateinit var f2: TextView
    @BindView(R.id.f3)
    lateinit var f3: TextView
    @BindView(R.id.f4)
    lateinit var f4 : TextView

    init {
        val view = FrameLayout.inflate(context, R.layout.lpage_navbtnsetup, null)
        // Binding must happen before refreshViews, which reads the lateinit views. It also
        // attaches the @OnClick handlers.
        ButterKnife.bind(this, view)
        name = App.getString(R.string.set2ui2nav2configs)
        setView(view)
        isOpenSis = false
        refreshViews()
    }

    /**
     * Holds the choices for the text slots. The entry with id 0 uses the same string that
     * nameForId falls back to.
     */
    private val opsList
        get() = run{
            val ops = arrayListOf<ListItem>()
            ops.add(ListItem.create(0, App.getString(R.string.notLongClickOps), R.mipmap.ic_nopic))
            ops.add(ListItem.create(32, App.getString(R.string.createWindow), R.mipmap.ic_nopic))
            ops.add(ListItem.create(33, App.getString(R.string.houtui2), R.mipmap.houtui))
            ops.add(ListItem.create(3, App.getString(R.string.shouye), R.mipmap.zhuye))
            ops.add(ListItem.create(2, App.getString(R.string.houtui), R.mipmap.houtui))
            ops.add(ListItem.create(10, App.getString(R.string.qianjin), R.mipmap.qianjin))
            ops.add(ListItem.create(4, App.getString(R.string.caidan), R.mipmap.menu))
            ops.add(ListItem.create(7, App.getString(R.string.shuaxin), R.mipmap.ic_refresh))
            ops.add(ListItem.create(8, App.getString(R.string.guanbi), R.mipmap.ic_close))
            ops.add(ListItem.create(17, App.getString(R.string.tuichu), R.mipmap.ic_signout))
            ops
        }
    /**
     * Scans opsList for the first entry with a matching id. For example, nameForId(17) returns the
     * label of the id 17 entry, while nameForId(5) finds no match and returns the same string as
     * the id 0 entry.
     */
    fun nameForId(i:Int):String{
        for (listItem in opsList) {
            if(listItem.id == i)
                return listItem.name
        }
        return  App.getString(R.string.notLongClickOps)
    }

}
