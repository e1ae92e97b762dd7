/*
 * Lists the ad-block rules that matched resources on a page and lets the user delete a rule from
 * its source. initView builds the list and wires a delete button, then fills rows in the
 * background from webResItems, labelling each with its rule source and blocked URL. Deleting asks
 * for confirmation, removes the rule from the matching rule list under that file's write lock and
 * saves it, also strips it from the custom rules file when it is a custom rule, then strikes
 * through every row with the same label.
 */
package cn.wellalix.dialog

import cn.wellalix.config.App
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.ad.AdReg
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import com.blankj.utilcode.util.FileIOUtils
import ibuger.jizz.R
import lib.core.dialog.TitleDialog
import cn.wellalix.utils.ad.AdManager as AdRuleManager
import lib.core.util.adblock.RuleListUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.litepal.LitePal
import java.io.File

class diaAdblockRecord : TitleDialog(){

    /**
     * Read only when initView fills the list, so it must be assigned before the view is built.
     */
    var webResItems : List<WebResItem> = ArrayList()
    lateinit var listView: ListView

    init {
        initView = {
            listView = ListView(ctx)
            listView.setupLayout(R.layout.item_ad_block_record)
            listView.nAdapter?.childClickIds = intArrayOf(R.id.btnDelete)
            listView.nAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener {  _, _, position ->
                val item = listView.getItem(position)
                if ( item != null ) {
                    val menuName = App.getString(R.string.delete) + " " + App.getString(R.string.rule)
                    DiaUtils.text(menuName) {
                        // 0 为确认按钮
                        if ( it == 0) {
                            // The row's obj is the AdReg stored when the list was filled.
                            val reg = item.obj as AdReg
                            // If no rule file matches reg.f, nothing is removed from disk, but the
                            // row is still marked deleted below.
                            AdRuleManager.findFile(reg.f)?.let { adblockFile ->
                                try {
                                    // The lock is released in finally, so a failed removal or save
                                    // cannot leave the file locked.
                                    adblockFile.writeLock.lock()
                                    // reg.w selects which rule list holds the rule; any value
                                    // other than 1, 2 or 3 means a regular rule.
                                    val ruleList = when (reg.w) {
                                        1 -> adblockFile.whiteRules
                                        2 -> adblockFile.exceptRules
                                        3 -> adblockFile.whiteExceptRules
                                        else -> adblockFile.regularRules
                                    }
                                    RuleListUtils.removeRule(ruleList, reg)
                                    adblockFile.saveRules()
                                } finally {
                                    adblockFile.writeLock.unlock()
                                }
                                // f 0 marks custom rules, which are also kept as plain lines in
                                // the file at rulesPath; that file is rewritten without lines
                                // equal to the trimmed rule text, so rule "  abc " removes a line
                                // "abc" but keeps "abc " with a trailing space.
                                if ( reg.f == 0) {
                                    val rulesFiles = File(AdRuleManager.rulesPath)
                                    val sb = StringBuilder()
                                    for ( line in FileIOUtils.readFile2List(rulesFiles) ) {
                                        if ( line != reg.a.trim() ) {
                                            sb.append(line)
                                            sb.append("\n")
                                        }
                                    }
                                    FileIOUtils.writeFileFromString(rulesFiles, sb.toString(), false)
                                }
                            }
                            item.b = true
                            // The plain name is saved first so the clicked row ends up wrapped in
                            // del exactly once, even if the loop below has already rewritten it as
                            // a member of the list.
                            val name = item.name
                            // Other rows showing the same rule label are struck through too.
                            for ( listItem in listView.list ) {
                                if ( listItem.name == name ) {
                                    listItem.b = true
                                    listItem.name = "<del>${name}</del>"
                                }
                            }
                            item.name = "<del>${name}</del>"
                            listView.notifyDataChanged()
                        }
                    }
                }
            }
            setContentView(listView)
            setTitleText(App.getString(R.string.adblockreclord))
            App.runInBackground {
                // Runs off the main thread through App.runInBackground.
                for (item in webResItems) {
                    val listItem = ListItem()
                    val adreg = item.adReg
                    // Resources without a matched rule get no row.
                    if ( adreg != null ) {
                        listItem.obj = adreg
                        if (adreg.f == 0) {
                            listItem.name = "<font color=\"#008500\">自定义规则</font>  "
                        } else {
                            // A non-zero f is looked up as a subscription id; when that
                            // subscription no longer exists the record is skipped.
                            val adSubscribeSql = LitePal.find(AdSubscribeSql::class.java, adreg.f.toLong())
                            if (adSubscribeSql != null) {
                                listItem.name = "<font color=\"#008500\">${adSubscribeSql.name}</font>  "
                            } else {
                                continue
                            }
                        }
                        listItem.name += " " + adreg.a
                        // An empty url means the rule hid a page element rather than blocking a
                        // request.
                        listItem.msg = if ( item.url == "" ) "页面元素屏蔽" else "<del>" + item.url + "</del>"
                        listView.addItem(listItem)
                    }
                }
                // The list is refreshed once, after all rows are added.
                listView.notifyDataChanged()
            }
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
