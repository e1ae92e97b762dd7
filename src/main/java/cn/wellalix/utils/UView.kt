package cn.wellalix.utils

import android.view.View

/**
 * A view's position on screen, in pixels.
 */
object UView {

    fun getX(v: View?): Float = IntArray(2).also { v!!.getLocationOnScreen(it) }[0].toFloat()

    fun getY(v: View?): Float = IntArray(2).also { v!!.getLocationOnScreen(it) }[1].toFloat()
}
