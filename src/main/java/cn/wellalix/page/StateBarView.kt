package cn.wellalix.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.wellalix.config.AppInfo

/** A strip as tall as the status bar, so that a page's content starts below it. */
class StateBarView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : View(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AppInfo.statusBarHeight)
    }
}
