package app.url.parse

import android.view.View
import android.widget.FrameLayout
import cn.wellalix.widget.vp.Vp
import ibuger.jizz.R

/**
 * Readies a window's edge-swipe arrows: each starts hidden just outside its edge, by its own width,
 * and the pager's slide listener draws it in from there.
 */
class SlideHelper(vp: Vp, root: View) {
    init {
        val width = KeyboardUtils.dp2px(vp.context, 35)
        root.findViewById<View>(R.id.leftImage)?.let { image ->
            image.layoutParams = (image.layoutParams as FrameLayout.LayoutParams).apply { leftMargin = -width }
        }
        root.findViewById<View>(R.id.rightImage)?.let { image ->
            image.layoutParams = (image.layoutParams as FrameLayout.LayoutParams).apply { rightMargin = -width }
        }
    }
}
