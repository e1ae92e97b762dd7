/*
 * Builds the site form in code. load picks the row, and the local edit and switch helpers add each
 * field to one vertical box in call order. The confirm button copies every field back into the
 * row, saves it and hands OnReload to the browser activity. Until confirm, all edits stay in the
 * in-memory row and the database is unchanged.
 */
package cn.wellalix.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.wellalix.config.App
import cn.wellalix.config.sql.WebsiteSql
import cn.wellalix.utils.OnReload
import ibuger.jizz.R
import org.litepal.LitePal

/**
 * The settings of one site (a WebsiteSql row, which WebConfigItem reads when a page of that host
 * loads): its UA, the switches that override the global settings, and the video-address rule.
 * Opened for a host (its row, or a new one) or for a row id (0 gives a new row).
 */
class WebSetupDialog : DialogFragment() {

    companion object {
        fun forHost(host: String): WebSetupDialog = WebSetupDialog().apply {
            arguments = Bundle().apply { putString("host", host) }
        }

        fun forId(id: Int): WebSetupDialog = WebSetupDialog().apply {
            arguments = Bundle().apply { putInt("id", id) }
        }
    }

    private fun load(): WebsiteSql {
        val host = arguments?.getString("host")
        // getInt gives 0 when there is no id. A host argument takes priority, so forHost dialogs
        // never look anything up by id.
        val id = arguments?.getInt("id") ?: 0
        val found = when {
            host != null -> LitePal.where("host=?", host).findFirst(WebsiteSql::class.java)
            // LitePal gives null for an id with no row, and then a new row is used.
            id != 0 -> LitePal.find(WebsiteSql::class.java, id.toLong())
            else -> null
        }
        // A new row keeps the given host. forId(0) gives a row with an empty host, which the user
        // must fill in.
        return found ?: WebsiteSql().also { it.host = host ?: "" }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val item = load()
        val box = LinearLayout(ctx)
        box.orientation = LinearLayout.VERTICAL
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        box.setPadding(pad, pad / 2, pad, 0)
        // Each call adds its view to the box, so the order of the calls below is the order of the
        // fields in the form.
        fun edit(hint: String, text: String) = EditText(ctx).also {
            it.hint = hint
            it.setText(text)
            box.addView(it)
        }
        fun switch(name: String, on: Boolean) = Switch(ctx).also {
            it.text = name
            it.isChecked = on
            box.addView(it)
        }
        val host = edit("域名", item.host)
        val ua = edit("UA (留空使用全局设置)", item.ua)
        val adblock = switch("停用广告拦截", item.disableAdblock)
        val noPic = switch("无图模式", item.enableNoPicMode)
        val script = switch("停用脚本", item.disableScript)
        val js = switch("停用 JavaScript", item.disableJavascript)
        val thirdApp = switch("禁止打开第三方应用", item.disableOpenThirdApp)
        val pc = switch("电脑模式", item.pcMode)
        val touch = switch("禁用手势返回", item.banTouch)
        val invisible = switch("隐私模式", item.invisible)
        val videoReg = edit("视频地址规则 (正则)", item.videoUrlReg)
        // Three text fields and eight switches may be taller than the screen, so the box scrolls.
        val scroll = ScrollView(ctx)
        scroll.addView(box)
        return AlertDialog.Builder(ctx)
            .setTitle(App.getString(R.string.websiteSetup))
            .setView(scroll)
            .setNegativeButton(App.getString(R.string.cancel), null)
            .setPositiveButton(App.getString(R.string.confirm)) { _, _ ->
                item.host = host.text.toString().trim()
                // AlertDialog buttons close the dialog anyway, so with an empty host the row is
                // simply not saved.
                if (item.host.isEmpty()) {
                    App.showToast("域名不能为空")
                    return@setPositiveButton
                }
                // A blank UA is stored as empty, which means the global setting applies.
                item.ua = ua.text.toString().trim()
                item.disableAdblock = adblock.isChecked
                item.enableNoPicMode = noPic.isChecked
                item.disableScript = script.isChecked
                item.disableJavascript = js.isChecked
                item.disableOpenThirdApp = thirdApp.isChecked
                item.pcMode = pc.isChecked
                item.banTouch = touch.isChecked
                item.invisible = invisible.isChecked
                item.videoUrlReg = videoReg.text.toString().trim()
                // LitePal's save inserts a new row or updates the loaded one.
                item.save()
                // A button click runs on the main thread, so OnReload runs at once. With no
                // browser activity it does not run, and the settings apply the next time a page of
                // the host loads.
                App.withBrowserActivity(OnReload)
            }
            .create()
    }
}
