package cn.nr19.utils

import android.os.Handler
import android.os.Looper

/**
 * Ticks on the main looper until stopped; [Listener.onTick] gets the tick number (from 1).
 */
class TickTimer {
    var listener: Listener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var count = 0
    private var period = 0L
    private val tick = object : Runnable {
        override fun run() {
            listener?.onTick(++count)
            handler.postDelayed(this, period)
        }
    }

    /** Starts over: the first tick after [delay] ms, then one every [period] ms. */
    fun start(delay: Long, period: Long) {
        handler.removeCallbacks(tick)
        count = 0
        this.period = period
        handler.postDelayed(tick, delay)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        listener?.onStop()
    }

    interface Listener {
        fun onTick(count: Int)
        fun onStop()
    }
}
