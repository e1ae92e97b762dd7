package core.app.page.base

import android.widget.RelativeLayout
import app.url.parse.KeyboardUtils
import cn.wellalix.page.local.HomeLpage
import common.util.AppUtils2
import ibuger.jizz.R

/**
 * Runs after a swipe-up or pull-down on the home page ends: puts the faded views and the search
 * bar's margin back and clears the gesture state.
 */
class TouchUpRunnable(val page: HomeLpage) : Runnable {
    override fun run() {
        AppUtils2.setViewAlpha(page.findViewById(R.id.listView), 1f)
        AppUtils2.setViewAlpha(page.findViewById(R.id.frameSearchdiv), 1f)
        AppUtils2.setViewAlpha(page.findViewById(R.id.imgLogo), 1f)
        AppUtils2.setViewAlpha(page.findViewById(R.id.ttUpTouch), 0f)
        val search = page.findViewById<android.view.View>(R.id.frameSearchdiv)!!
        (search.layoutParams as RelativeLayout.LayoutParams).bottomMargin = KeyboardUtils.dp2px(page.context, 10)
        search.requestLayout()
        page.touchState = 0
        page.pullSteps = 0
    }
}
