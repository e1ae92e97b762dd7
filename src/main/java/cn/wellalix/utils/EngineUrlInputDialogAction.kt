/*
 * Shows a four-field form and reports the four texts when confirm is pressed. The fields carry the
 * name, url and 编码2 string hints and a literal POST hint, and each starts with the matching
 * constructor value. Every field is set to wrap long text instead of scrolling sideways. The view
 * goes to NewViewAction through App.withBrowserActivity. The buttons are wired in the listener
 * that NewViewAction calls after showing the dialog, since dismissing needs that dialog.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import app.ui.ViewIds
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import cn.nr19.u.FloatLabeledEdit.FloatLabeledEditText
import ibuger.jizz.R
import androidx.appcompat.app.AppCompatActivity

internal class EngineUrlInputDialogAction(
    private val title: String,
    private val name: String?,
    private val url: String?,
    private val en: String?,
    private val post: String?,
    private val listener: (String, String, String, String) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val view = View.inflate(activity, R.layout.dia_utils_input4, null)
        view.findViewById<TextView>(ViewIds.title).text = title
        view.findViewById<FloatLabeledEditText>(ViewIds.ft0).setHint(App.getString(R.string.name))
        view.findViewById<EditText>(ViewIds.td0).setText(name)
        view.findViewById<EditText>(ViewIds.td0).setSingleLine(false)
        view.findViewById<EditText>(ViewIds.td0).setHorizontallyScrolling(false)
        // The multi-line flag goes with setSingleLine(false) and setHorizontallyScrolling(false),
        // so a long value wraps onto new lines; the same three calls repeat for each field.
        view.findViewById<EditText>(ViewIds.td0).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

        view.findViewById<FloatLabeledEditText>(ViewIds.ft1).setHint(App.getString(R.string.url))
        view.findViewById<EditText>(ViewIds.td1).setText(url)
        view.findViewById<EditText>(ViewIds.td1).setSingleLine(false)
        view.findViewById<EditText>(ViewIds.td1).setHorizontallyScrolling(false)
        view.findViewById<EditText>(ViewIds.td1).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

        view.findViewById<FloatLabeledEditText>(ViewIds.ft2).setHint(App.getString(R.string.编码2))
        view.findViewById<EditText>(ViewIds.td2).setText(en)
        view.findViewById<EditText>(ViewIds.td2).setSingleLine(false)
        view.findViewById<EditText>(ViewIds.td2).setHorizontallyScrolling(false)
        view.findViewById<EditText>(ViewIds.td2).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

        // This hint is a literal, while the other three come from string resources.
        view.findViewById<FloatLabeledEditText>(ViewIds.ft3).setHint("POST (不需要请留空)")
        view.findViewById<EditText>(ViewIds.td3).setText(post)
        view.findViewById<EditText>(ViewIds.td3).setSingleLine(false)
        view.findViewById<EditText>(ViewIds.td3).setHorizontallyScrolling(false)
        view.findViewById<EditText>(ViewIds.td3).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)



        view.findViewById<TextView>(ViewIds.enter).text = App.getString(R.string.confirm)
        view.findViewById<TextView>(ViewIds.cancel).text = App.getString(R.string.cancel)

        val dialogListener: (Dialog, Activity) -> Unit = { dialog, _ ->
            view.findViewById<TextView>(ViewIds.cancel).setOnClickListener {
                KeyboardUtils.hideSoftKeyboard(activity, it, true)
                dialog.dismiss()
            }
            view.findViewById<TextView>(ViewIds.enter).setOnClickListener {
                KeyboardUtils.hideSoftKeyboard(activity, it, true)
                dialog.dismiss()
                listener(
                    view.findViewById<EditText>(ViewIds.td0).text.toString(),
                    view.findViewById<EditText>(ViewIds.td1).text.toString(),
                    view.findViewById<EditText>(ViewIds.td2).text.toString(),
                    view.findViewById<EditText>(ViewIds.td3).text.toString()
                )
            }
        }

        App.withBrowserActivity(NewViewAction(view, dialogListener));
    }
}
