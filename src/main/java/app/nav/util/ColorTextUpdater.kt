/*
 * Shows a picked color on a label: each callback paints the label background with the color, picks
 * one of two text color resources by how light the color is, writes its hex code as the label text
 * and stores the raw value in the shared int holder.
 */
package app.nav.util

import android.widget.TextView
import cn.wellalix.config.App
import ibuger.jizz.R
import kotlin.jvm.internal.Ref
import common.util.AppUtils2
import top.defaults.colorpicker.ColorObserver as ColorChangeListener

class ColorTextUpdater(
    private val colorLabel: TextView,
    private val showAlpha: Boolean,
    private val colorRef: Ref.IntRef
) :ColorChangeListener {
    override fun onColor(color: Int, fromUser: Boolean, shouldPropagate: Boolean) {
        colorLabel.setBackgroundColor(color)
        if (AppUtils2.isLightColor(color)) {
            colorLabel.setTextColor(App.getColor(R.color.name))
        } else {
            colorLabel.setTextColor(App.getColor(R.color.bai));
        }
        // For example, 0xFF0000FF with alpha hidden masks to 0xff, giving "ff", which the loop
        // below pads to "#0000ff"; with alpha shown it becomes "#ff0000ff".
        var code = if (showAlpha) {
            Integer.toHexString(color)
        } else {
            Integer.toHexString(color and 0xffffff)
        }
        while (code.length < 6) {
            code = "0$code"
        }
        //带透明度时补足 8 位
        if (showAlpha) {
            while (code.length < 8) {
                code = "0$code"
            }
        }
        code = "#$code"
        colorLabel.text = code
        // The holder is written last, so its reader gets the same color the label now shows.
        colorRef.element = color
    }
}
