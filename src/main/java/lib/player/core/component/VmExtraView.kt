/*
 * A DKPlayer gesture component. The controller's slide callbacks show it at the start of a slide,
 * set its one label while the finger moves and hide it at the end. Position, brightness and volume
 * all write the same label, so the last kind reported is the one shown. The plain component
 * callbacks are empty, so play state never shows or hides it.
 */
package lib.player.core.component

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IGestureComponent
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * Shows what a slide on the player changes (position, brightness or volume) while the finger moves.
 */
class VmExtraView(context: Context) : FrameLayout(context), IGestureComponent {
    private val text = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.argb(150, 0, 0, 0))
        setPadding(24, 12, 24, 12)
    }

    init {
        // -2 is WRAP_CONTENT on both sides, so the label sizes to its text and sits in the centre.
        addView(text, LayoutParams(-2, -2, Gravity.CENTER))
        visibility = View.GONE
    }

    override fun onStartSlide() {
        visibility = View.VISIBLE
    }

    override fun onStopSlide() {
        visibility = View.GONE
    }

    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {
        // Shows the time the slide would seek to over the video's length, both given in ms and
        // turned into time text by PlayerUtils.
        text.text = PlayerUtils.stringForTime(slidePosition) + " / " + PlayerUtils.stringForTime(duration)
    }

    override fun onBrightnessChange(percent: Int) {
        // percent comes straight from the controller and is shown as given, with no clamping here.
        text.text = "亮度 $percent%"
    }

    override fun onVolumeChange(percent: Int) {
        text.text = "音量 $percent%"
    }

    override fun attach(controlWrapper: ControlWrapper) {}
    override fun getView(): View = this
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}
    override fun onPlayStateChanged(playState: Int) {}
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}
}
