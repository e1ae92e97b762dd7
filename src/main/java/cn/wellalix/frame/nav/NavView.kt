package cn.wellalix.frame.nav

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.nav.util.NavBottomOffset
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.utils.NavUtils
import common.util.AppUtils2
import ibuger.jizz.R

/**
 * The bottom bar: the buttons u1, u2, the address of the shown page, u3 and u4 of
 * AppInfo.navConfigItem. A tap runs the button's NavUtils action, a long press the action of its
 * slot f0..f4 (0 for none); a tap on the address opens the search screen with it.
 */
class NavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val address = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(App.getColor(R.color.back))
        address.apply {
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setTextColor(App.getColor(R.color.name))
            setOnClickListener {
                App.withBrowserActivity {
                    AppUtils2.openInput(it)
                    it.search?.tdKeyword?.setText(it.currentPage?.PAGE_URL)
                }
            }
        }
        build()
        NavBottomOffset.barView = this
        post { NavBottomOffset.barHeight = height }
    }

    /** Lays the buttons out from AppInfo.navConfigItem; the setup page calls it again when it saves. */
    fun build() {
        removeAllViews()
        val config = AppInfo.navConfigItem
        addButton(config.u1, config.f0)
        addButton(config.u2, config.f1)
        address.setOnLongClickListener(null)
        setLongClick(address, config.f2)
        addView(address, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addButton(config.u3, config.f3)
        addButton(config.u4, config.f4)
    }

    private fun addButton(id: Int, longId: Int) {
        val size = KeyboardUtils.dp2px(context, 48)
        val padding = KeyboardUtils.dp2px(context, 12)
        addView(ImageView(context).apply {
            setImageResource(NavUtils.findImageId(id))
            setPadding(padding, padding, padding, padding)
            setOnClickListener { NavUtils.open(id) }
            setLongClick(this, longId)
        }, LayoutParams(size, size))
    }

    private fun setLongClick(view: View, longId: Int) {
        if (longId == 0) return
        view.setOnLongClickListener {
            NavUtils.open(longId)
            true
        }
    }

    /** Shows the page's title (or address) and, with navBarAutoColor, the colour it asks for. */
    fun update(page: Page?) {
        address.text = page?.PAGE_NAME?.takeIf { it.isNotEmpty() } ?: page?.PAGE_URL ?: ""
        val color = page?.PAGE_COLOR_BOTTOM ?: Color.TRANSPARENT
        setBackgroundColor(if (AppInfo.navBarAutoColor && color != Color.TRANSPARENT) color else App.getColor(R.color.back))
    }
}
