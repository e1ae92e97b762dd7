package cn.wellalix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import lib.player.core.VmPlayer

/**
 * The floating player: a small VmPlayer over the browser window, moved by dragging and resized by its
 * stretch handle. One at a time.
 */
object FloatPlayerUtils {

    /** The floating window, over the activity's content. */
    @SuppressLint("ViewConstructor")
    class FloatView(context: Context) : FrameLayout(context) {
        val player = VmPlayer(context)
        private var downX = 0f
        private var downY = 0f

        init {
            addView(player, LayoutParams(-1, -1))
            player.controller.floatMode = true
            player.controller.windowSizeChangeListener = { w, h ->
                layoutParams = layoutParams.apply { width = w; height = h }
            }
        }

        fun isShowing() = parent != null && visibility == View.VISIBLE

        // A drag that starts on the window (and not on a control) moves it.
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_DOWN) { downX = ev.rawX - translationX; downY = ev.rawY - translationY }
            return ev.action == MotionEvent.ACTION_MOVE && !player.controller.lashening && !player.isFullScreen
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_MOVE) {
                translationX = ev.rawX - downX
                translationY = ev.rawY - downY
            }
            return true
        }
    }

    var playerView: FloatView? = null

    /** Plays [url] in the floating window, opening it if needed. */
    fun play(name: String, url: String, headers: Map<String, String>?, position: Long = 0) {
        App.withBrowserActivity { activity ->
            val view = playerView ?: FloatView(activity).also { v ->
                val w = KeyboardUtils.dp2px(activity, 260)
                activity.findViewById<ViewGroup>(android.R.id.content)!!
                    .addView(v, FrameLayout.LayoutParams(w, w * 9 / 16, Gravity.END or Gravity.BOTTOM))
                playerView = v
            }
            view.visibility = View.VISIBLE
            view.player.nTitle = name
            view.player.play(url, position, headers)
        }
    }

    fun show() {
        playerView?.visibility = View.VISIBLE
    }

    /** Hides the window (the player goes on); show() brings it back. */
    fun hide() {
        playerView?.visibility = View.GONE
    }

    /** Stops the player and removes the window. */
    fun close() {
        playerView?.apply {
            player.release()
            (parent as? ViewGroup)?.removeView(this)
        }
        playerView = null
    }

    fun destroy() = close()
}
