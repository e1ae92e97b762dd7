package app.nav.util

import android.widget.RelativeLayout
import cn.wellalix.config.AppInfo
import cn.wellalix.config.type.OnTouchType
import cn.wellalix.frame.nav.NavView

/**
 * Holds the shared state for sliding the menu bar down; bottomOffset ranges from 0 (bar shown) to
 * navHeight (bar hidden).
 */
object NavBottomOffset {
    //当前菜单栏
    var navView: NavView? = null
    //当前导航触摸回调类型
    var touchType = OnTouchType.N
    //触摸事件传递
    var touchDownX = 0f
    var touchDownY = 0f
    var touchMoveY = 0f
    //底部偏移距离
    var navHeight = 0
    var bottomOffset = 0
    //当前菜单栏是否可见
    var visible = false

    //更新下边距
    fun updateBottomMargin() {
        (navView ?: return).apply {
            //当前偏移距离大于可以移动距离的一半，则隐藏菜单栏
            bottomOffset = if(AppInfo.fixedNavigation) 0 else bottomOffset
            // Snaps to fully hidden or fully shown, e.g. navHeight 120: offset 61 gives 120,
            // offset 60 gives 0.
            bottomOffset = if (bottomOffset > navHeight / 2) navHeight else 0
            val lp = (layoutParams as RelativeLayout.LayoutParams)
            //与偏移距离不同，则进行偏移处理，否则不进行处理
            if (lp.bottomMargin != -bottomOffset) {
                // A negative bottom margin pushes the bar below its parent's bottom edge.
                lp.bottomMargin = -bottomOffset
                layoutParams = lp
            }
        }
    }
}
