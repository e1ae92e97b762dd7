/*
 * Holds shared touch and layout state for the current bottom menu bar. reset() snaps the bar to
 * fully shown or fully hidden by giving it a negative bottom margin.
 */
package app.nav.util

import android.widget.RelativeLayout
import cn.wellalix.config.AppInfo
import cn.wellalix.config.type.OnTouchType
import cn.wellalix.frame.nav.NavView

object NavBottomOffset {
    //当前菜单栏
    var barView: NavView? = null
    //当前导航触摸回调类型
    var touchType = OnTouchType.N
    //触摸事件传递
    var downX = 0f
    var downY = 0f
    var lastY = 0f
    //底部偏移距离
    var barHeight = 0
    var offset = 0
    //当前菜单栏是否可见
    var visible = false
    //触摸时不移动菜单栏（固定导航、主页、或按在菜单栏上）
    var locked = false

    //更新下边距
    fun reset() {
        (barView ?: return).apply {
            //当前偏移距离大于可以移动距离的一半，则隐藏菜单栏
            offset = if(AppInfo.fixedNavigation) 0 else offset
            // With barHeight 120, an offset of 70 snaps to 120, hidden below the edge, while 60
            // snaps to 0. Fixed navigation always forces 0.
            offset = if (offset > barHeight / 2) barHeight else 0
            val lp = (layoutParams as RelativeLayout.LayoutParams)
            //与偏移距离不同，则进行偏移处理，否则不进行处理
            if (lp.bottomMargin != -offset) {
                // Reassigning layoutParams is what applies the margin. The check skips that when
                // it is unchanged.
                lp.bottomMargin = -offset
                layoutParams = lp
            }
        }
    }
}
