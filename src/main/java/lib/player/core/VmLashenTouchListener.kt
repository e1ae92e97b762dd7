package lib.player.core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import cn.nr19.dkplayer.VmController

/**
 * Dragging the stretch handle (btnLashen) resizes the small player: the width follows the finger between the
 * controller's minWidth and maxWidth, the height keeps the view's ratio, and windowSizeChangeListener applies it.
 */
class VmLashenTouchListener(private val vm: VmController) : View.OnTouchListener {
    private var startWidth = 0
    private var ratio = 0.0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                vm.dX = event.rawX
                vm.dY = event.rawY
                vm.lashening = true
                startWidth = vm.width
                ratio = if (vm.width > 0) vm.height.toDouble() / vm.width else 9 / 16.0
            }
            MotionEvent.ACTION_MOVE -> {
                var w = (startWidth + event.rawX - vm.dX).toInt()
                if (vm.maxWidth > 0 && w > vm.maxWidth) w = vm.maxWidth
                if (w < vm.minWidth) w = vm.minWidth
                vm.windowSizeChangeListener?.invoke(w, (w * ratio).toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> vm.lashening = false
        }
        return true
    }
}
