/*
 * A DKPlayer control component that stays hidden until the player reaches showState, then shows
 * itself and moves in front of the other components. Both buttons go to the one click listener,
 * which tells them apart by the view it receives. Subclasses can change showState to appear in
 * another state and use setMessage for its text. The other component callbacks do nothing.
 */
package lib.player.core.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import ibuger.jizz.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

/**
 * Shown when playback stops on an error: replay (btnReplay) or exit (btnExit).
 */
open class VmEndView(context: Context) : FrameLayout(context), IControlComponent {
    private var clickListener: ((View) -> Unit)? = null
    /** The play state this view is shown in. */
    protected open val showState = VideoView.STATE_ERROR

    init {
        LayoutInflater.from(context).inflate(R.layout.vm_end, this, true)
        findViewById<View>(R.id.btnReplay)!!.setOnClickListener { clickListener?.invoke(it) }
        findViewById<View>(R.id.btnExit)!!.setOnClickListener { clickListener?.invoke(it) }
        // Hidden until onPlayStateChanged reports showState.
        visibility = View.GONE
        // Clickable, so taps on it while it is shown do not fall through to the views beneath.
        isClickable = true
    }

    protected fun setMessage(msg: String) {
        findViewById<TextView>(R.id.ttMsg)!!.text = msg
    }

    fun setClickListener(l: (View) -> Unit) {
        clickListener = l
    }

    override fun attach(controlWrapper: ControlWrapper) {}
    override fun getView(): View = this
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}
    override fun onPlayStateChanged(playState: Int) {
        // Any state other than showState hides it again, so leaving the error state clears it.
        visibility = if (playState == showState) View.VISIBLE else View.GONE
        if (visibility == View.VISIBLE) bringToFront()
    }
    override fun onPlayerStateChanged(playerState: Int) {}
    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}
}
