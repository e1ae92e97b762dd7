package cn.wellalix.widget.vp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A pager that pages up and down; swiping can be turned off. */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var noSwipe = false

    init {
        // Each page is moved back across and then placed by its position vertically
        setPageTransformer(true) { page: View, position: Float ->
            page.translationX = page.width * -position
            page.translationY = if (position in -1f..1f) position * page.height else 0f
        }
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /** Turns paging by swipe off (true) or on. */
    fun set禁止滑动(disable: Boolean) {
        noSwipe = disable
    }

    // Swaps the axes of a touch, so that a vertical drag reads as a horizontal one
    private fun swapXY(ev: MotionEvent): MotionEvent {
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (noSwipe) return false
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (noSwipe) return false
        return super.onTouchEvent(swapXY(ev))
    }
}
