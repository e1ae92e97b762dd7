package app.core.web

import android.app.Instrumentation
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Sends a touch at screen point (x, y) to the window in front; with longPress the finger stays down
 * past the long-press timeout. Must run off the main thread, as Instrumentation waits for the window.
 */
class TouchSimulator(private val x: Int, private val y: Int, private val longPress: Boolean) : Runnable {
    override fun run() {
        try {
            val inst = Instrumentation()
            val downTime = SystemClock.uptimeMillis()
            val down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)
            inst.sendPointerSync(down)
            down.recycle()
            if (longPress) Thread.sleep(ViewConfiguration.getLongPressTimeout() + 300L)
            val up = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0)
            inst.sendPointerSync(up)
            up.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
