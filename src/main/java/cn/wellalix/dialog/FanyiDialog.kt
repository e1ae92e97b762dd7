package cn.wellalix.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cn.wellalix.config.App
import cn.wellalix.utils.Manager
import ibuger.jizz.R
import java.net.URLEncoder

/**
 * Translation of typed text, for pages that are not web pages (a web page is translated in place by
 * the google/a.js script): the text, given as the "text" argument or typed, opens in the online
 * translator, into Chinese.
 */
class FanyiDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val td = EditText(ctx)
        td.minLines = 3
        td.setText(arguments?.getString("text"))
        val pad = (16 * ctx.resources.displayMetrics.density).toInt()
        td.setPadding(pad, pad, pad, pad)
        return AlertDialog.Builder(ctx)
            .setTitle(App.getString(R.string.fanyi))
            .setView(td)
            .setNegativeButton(App.getString(R.string.cancel), null)
            .setPositiveButton(App.getString(R.string.fanyi)) { _, _ ->
                val text = td.text.toString().trim()
                if (text.isNotEmpty()) {
                    Manager.open("https://translate.google.com/?sl=auto&tl=zh-CN&op=translate&text=" + URLEncoder.encode(text, "UTF-8"))
                }
            }
            .create()
    }
}
