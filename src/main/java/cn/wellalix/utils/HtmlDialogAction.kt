/*
 * Shows a string parsed as HTML in a standard alert dialog with one confirm button; its no-op
 * listener leaves closing to the dialog's default button behavior.
 */
package cn.wellalix.utils

import android.text.Html

import cn.wellalix.config.App
import ibuger.jizz.R
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class HtmlDialogAction(
    private val text: String
) : (AppCompatActivity) -> Unit {

    override fun invoke(aty: AppCompatActivity) {
        val builder = AlertDialog.Builder(aty)
        val html = Html.fromHtml(text)
        builder.setMessage(html)
        builder.setPositiveButton(App.getString(R.string.confirm), NoOpClickListener.instance)
        builder.show()
    }

}
