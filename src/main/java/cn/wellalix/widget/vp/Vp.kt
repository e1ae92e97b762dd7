package cn.wellalix.widget.vp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager

/**
 * The pager of a window's pages. Paging by swipe can be turned off per direction; a horizontal drag
 * in a direction that is off is reported to the slide listener instead (positive: towards the next
 * page), and its end to onRelease.
 */
class Vp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    interface OnSlideListener {
        fun onSlide(slide: Float, slideY: Float)
        fun onRelease()
    }

    private var slideListener: OnSlideListener? = null
    private var enableAnim = true
    private var canToLeft = true
    private var canToRight = true
    private var downX = 0f
    private var downY = 0f
    private var sliding = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setOnSlideListener(listener: OnSlideListener?) {
        slideListener = listener
    }

    fun setEnableAnim(enable: Boolean) {
        enableAnim = enable
    }

    /** Whether a drag to the left (towards the next page) may page. */
    fun setCanToLeft(can: Boolean) {
        canToLeft = can
    }

    /** Whether a drag to the right (towards the previous page) may page. */
    fun setCanToRight(can: Boolean) {
        canToRight = can
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll && enableAnim)
    }

    private fun blocked(ev: MotionEvent): Boolean {
        val dx = downX - ev.x
        return (dx > 0 && !canToLeft) || (dx < 0 && !canToRight)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                sliding = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = downX - ev.x
                if (sliding || (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.y - downY) && blocked(ev))) {
                    sliding = true
                    slideListener?.onSlide(dx, ev.y - downY)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (sliding) {
                sliding = false
                slideListener?.onRelease()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked != MotionEvent.ACTION_DOWN && blocked(ev)) return false
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked != MotionEvent.ACTION_DOWN && blocked(ev)) return true
        return super.onTouchEvent(ev)
    }
}
