/*
 * Wraps ViewPager so that, while slide is false, it neither intercepts nor handles touches and
 * leaves them to its children. Setting the current item from code is not affected.
 */
package cn.wellalix.widget.vp

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A pager whose paging by swipe can be turned off. */
open class MViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var slide = true

    fun setSlide(enable: Boolean) {
        slide = enable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = slide && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = slide && super.onTouchEvent(ev)
}
