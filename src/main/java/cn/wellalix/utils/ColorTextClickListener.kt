/*
 * Lets the user type a colour: tapping the text opens an input prefilled with its current text,
 * and confirming moves the picker to the parsed colour.
 */
package cn.wellalix.utils

import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.wellalix.config.App
import ibuger.jizz.R
import top.defaults.colorpicker.ColorPickerView

internal class ColorTextClickListener(private val textView: TextView, private val colorPickerView: ColorPickerView) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener: (String, String) -> Unit = { x, y ->
            var find = x
            if (!find.startsWith("#")) {
                find = "#" + find
            }
            if (find.length == 7 || find.length == 9) {
                try {
                    colorPickerView.setInitialColor(Color.parseColor(find))
                } catch (e: Exception) {
                    App.showToast(App.getString(R.string.字体无效))
                }
            } else {
                App.showToast(App.getString(R.string.字体无效))
            }
        }
        DiaUtils.input(App.getString(R.string.颜色), textView.text.toString(), textView.text.toString(), listener)
    }
}
