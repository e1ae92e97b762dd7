package app.url.parse

import android.os.Handler
import android.os.Looper

/**
 * Counts ticks on the main looper: after each period [Callback.onTick] gets the tick number (from 1),
 * and after the last tick [Callback.onFinish] runs.
 */
class DelayHandler {
    @JvmField
    var callback: Callback? = null
    private val handler = Handler(Looper.getMainLooper())
    private var tick = 0

    /** Cancels the pending ticks. */
    fun reset() {
        handler.removeCallbacksAndMessages(null)
        tick = 0
    }

    /** Starts over with [count] ticks, [period] ms apart. */
    fun schedule(count: Int, period: Int) {
        reset()
        handler.postDelayed(object : Runnable {
            override fun run() {
                callback?.onTick(++tick)
                if (tick < count) handler.postDelayed(this, period.toLong()) else callback?.onFinish()
            }
        }, period.toLong())
    }

    interface Callback {
        fun onFinish()
        fun onTick(tick: Int)
    }
}
