/*
 * Lists the scripts held by ScriptUtils, each with its match patterns joined by spaces, and opens
 * a three-choice menu on a tap. Creating a script and deleting one are both handed reload as their
 * callback, so load reads ScriptUtils.scripts again.
 */
package cn.wellalix.frame.vue.setup

import android.content.Context
import android.view.View
import cn.nr19.u.view.list.i.IListItem
import cn.wellalix.config.App
import cn.wellalix.config.item.ScriptItem
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.frame.vue.VueRow
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ScriptDeleteAction
import cn.wellalix.utils.ScriptNameCallback
import cn.wellalix.utils.ScriptRunAction
import cn.wellalix.utils.ScriptUtils
import cn.wellalix.utils.UView
import ibuger.jizz.R

/**
 * Installed user scripts. Tap offers run (into the current page), edit and delete; the add button
 * asks for a name and creates an empty script.
 */
class VueSetupScript(context: Context) : VueListPage(context, App.getString(R.string.script)) {

    init {
        // VueListPage hides the add button, so this page shows it again.
        btnAdd?.visibility = View.VISIBLE
        btnAdd?.setOnClickListener {
            // The name dialog starts empty and passes the entered name to ScriptNameCallback along
            // with a new ScriptItem.
            DiaUtils.input(App.getString(R.string.webscript), App.getString(R.string.name), "",
                ScriptNameCallback({ reload() }, ScriptItem()))
        }
    }

    override fun load(list: MutableList<VueRow>) {
        for (script in ScriptUtils.scripts) {
            list.add(VueRow(script.name, script.match.joinToString(" ")) { menu(script) })
        }
    }

    private fun menu(script: ScriptItem) {
        val names = arrayOf(App.getString(R.string.open), App.getString(R.string.edit), App.getString(R.string.delete))
        val items = names.mapTo(ArrayList()) { IListItem(it) }
        // The chosen index follows names: 0 runs the script in the browser activity, 1 opens its
        // editor, 2 deletes it.
        DiaUtils.redio_mini(items, 0, { i: Int ->
            when (i) {
                0 -> App.withBrowserActivity(ScriptRunAction(script))
                1 -> {
                    // The editor is reached through an "m:script" address carrying the script's
                    // file path.
                    Manager.open("m:script?file=" + script.path)
                    onOpenPageListener?.invoke()
                }
                2 -> ScriptDeleteAction(script) { reload() }.invoke()
            }
        }, null, 120, UView.getX(listView), UView.getY(listView))
    }
}
