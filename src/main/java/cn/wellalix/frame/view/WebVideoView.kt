package cn.wellalix.frame.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.wellalix.widget.X5PlayView

/**
 * The full-screen holder of a web video: the web view's own video view, with a control layer over it
 * that shows the playing position.
 */
class WebVideoView(context: Context) : FrameLayout(context) {
    var playView: X5PlayView? = null
    var videoView: View? = null
    var controlView: ControlView? = null
    /** The web view whose page holds the video: the player's own, where the scripts that report the video's state run. */
    val webKt: X5PlayView? get() = playView

    inner class ControlView(context: Context) : TextView(context) {
        init {
            setTextColor(Color.WHITE)
            gravity = Gravity.BOTTOM or Gravity.END
            setPadding(24, 24, 24, 24)
        }

        fun showProgress(seconds: Int) {
            text = String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}

/** Hands the player's reports (video info, or the position in seconds) to the full-screen control layer. */
class WebVideoViewBrowserListener(private val view: WebVideoView) : (String?, Int) -> Unit {
    override fun invoke(info: String?, progress: Int) {
        if (info == null) view.controlView?.showProgress(progress)
    }
}
