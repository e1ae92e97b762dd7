package app.webview.elemdebug

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.url.parse.KeyboardUtils
import app.webview.elemdebug.host.ElemDebugHost
import cn.wellalix.config.App
import ibuger.jizz.R

/**
 * The element inspector's panel under a web page: the selected element's code and the buttons
 * select, parent, page (hide or show the page), AD (hide the element and keep a rule) and close.
 */
@SuppressLint("ViewConstructor")
class ElemDebugCodeView(context: Context, private val host: ElemDebugHost) : LinearLayout(context) {
    private val btnSelect: TextView
    private val ttCode = TextView(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(App.getColor(R.color.back))
        val bar = LinearLayout(context)
        btnSelect = button(bar, "选择") { host.toggleElementDebug() }
        button(bar, "父元素") { host.getSelectedElement() }
        button(bar, "网页") { host.toggleDebugView() }
        button(bar, "AD") {
            host.getWeb().evaluateJavascript("mbrowser_element_hide()")
            host.hideElements(ttCode.text.toString())
        }
        button(bar, "关闭") { host.hideElements("") }
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ttCode.setTextIsSelectable(true)
        val pad = KeyboardUtils.dp2px(context, 8)
        ttCode.setPadding(pad, pad, pad, pad)
        val scroll = ScrollView(context)
        scroll.addView(ttCode)
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, KeyboardUtils.dp2px(context, 200)))
        setSelectButtonState(true)
    }

    private fun button(bar: LinearLayout, name: String, click: () -> Unit): TextView {
        val tt = TextView(context)
        tt.text = name
        tt.gravity = Gravity.CENTER
        val pad = KeyboardUtils.dp2px(context, 10)
        tt.setPadding(0, pad, 0, pad)
        tt.setOnClickListener { click() }
        bar.addView(tt, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return tt
    }

    /** Whether tapping the page selects an element. */
    fun setSelectButtonState(on: Boolean) {
        btnSelect.text = if (on) "选择中" else "选择"
    }

    /** The selected element's code. */
    fun setData(code: String) {
        ttCode.text = code
    }

    /** The code of the selected element's parent, which is now the selection. */
    fun setPatent(code: String) {
        ttCode.text = code
    }
}
