/*
 * Shows a translucent black column of playback speed labels at the right edge of a video player,
 * and starts hidden. Tapping a label hides the column and passes that label's speed to the
 * listener. setSpeed highlights the matching label in yellow. Of the controller callbacks, it acts
 * only on being hidden.
 */
package lib.player.core.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.url.parse.KeyboardUtils
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

/**
 * The speed panel at the player's right edge: tapping a speed reports it and closes the panel.
 */
class VmSpeedView(context: Context) : LinearLayout(context), IControlComponent {
    private var listener: ((Float) -> Unit)? = null
    /**
     * Child views are added in this order, so setSpeed can pair each speed with the TextView at
     * the same index.
     */
    private val speeds = floatArrayOf(3f, 2f, 1.5f, 1.25f, 1f, 0.75f, 0.5f)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.argb(180, 0, 0, 0))
        // -1 is MATCH_PARENT, so this is a 120 dp wide strip of full height, pinned to the END
        // side of a FrameLayout parent.
        layoutParams = FrameLayout.LayoutParams(KeyboardUtils.dp2px(context, 120), -1, Gravity.END)
        for (s in speeds) {
            addView(TextView(context).apply {
                text = s.toString()
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setPadding(0, KeyboardUtils.dp2px(context, 8), 0, KeyboardUtils.dp2px(context, 8))
                setOnClickListener {
                    this@VmSpeedView.visibility = View.GONE
                    listener?.invoke(s)
                }
            })
        }
        visibility = View.GONE
    }

    fun setOnClickSpeedListener(l: (Float) -> Unit) {
        listener = l
    }

    /** Marks the current speed. */
    fun setSpeed(speed: Float) {
        // Floats are compared exactly, so only a value equal to one of the seven entries turns
        // yellow. Any other value, such as 1.1f, leaves every label white.
        for (i in speeds.indices) (getChildAt(i) as TextView).setTextColor(if (speeds[i] == speed) Color.YELLOW else Color.WHITE)
    }

    override fun attach(controlWrapper: ControlWrapper) {}
    override fun getView(): View = this
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        if (!isVisible) visibility = View.GONE
    }
    override fun onPlayStateChanged(playState: Int) {}
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}
}
