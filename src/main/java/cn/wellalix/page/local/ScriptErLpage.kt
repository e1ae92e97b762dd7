/*
 * Edits one ScriptItem through four text fields. The single button first unlocks the fields and,
 * once they are unlocked, saves. Fields are locked by making them unfocusable. refreshView must be
 * called after item is set, or the fields will not show it.
 */
package cn.wellalix.page.local

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.list.OpenablePage
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.ScriptItem
import cn.wellalix.utils.ScriptUtils
import ibuger.jizz.R

/**
 * Shows a user script (name, match rules one a line, run-at and code). It starts read-only; the
 * button turns on editing, and then saves the script into the script folder.
 */
class ScriptErLpage(context: Context) : OpenablePage(context, null) {

    var item = ScriptItem()
    val mTitle: EditText
    val mMatch: EditText
    val mRunat: EditText
    val mCode: EditText
    private val btnSave: TextView
    private var editable = false

    init {
        View.inflate(context, R.layout.lpage_script, this)
        mTitle = findViewById<EditText>(R.id.scripter_title)!!
        mMatch = findViewById<EditText>(R.id.scripter_match)!!
        mRunat = findViewById<EditText>(R.id.scripter_runat)!!
        mCode = findViewById<EditText>(R.id.scripter_code)!!
        btnSave = findViewById<TextView>(R.id.btnSave)!!
        btnSave.setOnClickListener { if (editable) save() else setEditable() }
        showEditable()
    }

    /** Puts the item's values into the fields. */
    fun refreshView() {
        mTitle.setText(item.name)
        mMatch.setText(item.match.joinToString("\n"))
        mRunat.setText(item.runat)
        mCode.setText(item.code)
    }

    fun setEditable() {
        editable = true
        showEditable()
    }

    private fun showEditable() {
        for (v in arrayOf(mTitle, mMatch, mRunat, mCode)) {
            v.isFocusable = editable
            v.isFocusableInTouchMode = editable
        }
        btnSave.text = App.getString(if (editable) R.string.complete else R.string.edit)
    }

    private fun save() {
        // A blank name stops the save with a toast and leaves editing on.
        val name = mTitle.text.toString().trim()
        if (name.isEmpty()) {
            App.showToast(App.getString(R.string.notNullName))
            return
        }
        // Compared before item.name is overwritten, because it decides between saving the existing
        // file and creating a new one.
        val renamed = name != item.name
        item.name = name
        // One rule per line, trimmed, with blank lines dropped; a text of " a ", an empty line and
        // " b " becomes the two rules a and b.
        item.match = mMatch.text.toString().split("\n").map { it.trim() }.filter { it.isNotEmpty() }.toMutableList()
        item.runat = mRunat.text.toString().trim()
        // The code is kept exactly as typed, without trimming.
        item.code = mCode.text.toString()
        // On failure a toast is shown and the fields stay editable, so the user can retry. On
        // success editing ends, and the locked view is applied through App.runOnUiAsync.
        val done = { ok: Boolean ->
            App.showToast(App.getString(if (ok) R.string.complete else R.string.err))
            if (ok) {
                editable = false
                App.runOnUiAsync { showEditable() }
            }
        }
        // An installed script keeps its file; a new or renamed one asks before replacing another.
        if (!renamed && item.path.startsWith(AppInfo.scriptPath) && item.path.isNotEmpty()) ScriptUtils.saveScript(item, done)
        else ScriptUtils.createScript(item, done)
    }
}
