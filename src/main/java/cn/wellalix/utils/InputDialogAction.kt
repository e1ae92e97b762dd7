/*
 * Builds a dialog with up to three text fields that share one input type, and passes all three
 * field texts to the listener on confirm. The first field always shows. Fields one and two appear
 * only when AppUtils2.isEmpty does not report their hint as empty. The view is handed to
 * NewViewAction through App.withBrowserActivity, and the button handlers are attached in its
 * listener because they need the created dialog in order to dismiss it.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import app.ui.ViewIds
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import cn.nr19.u.FloatLabeledEdit.FloatLabeledEditText
import ibuger.jizz.R
import common.util.AppUtils2
import androidx.appcompat.app.AppCompatActivity

/**
 * 输入窗口 支持1-3个输入
 */
internal class InputDialogAction(
    private val title: String,
    private val hint0: String?,
    private val text0: String?,
    private val inputType: Int,
    private val hint1: String?,
    private val text1: String?,
    private val hint2: String?,
    private val text2: String?,
    private val bt0: String?,
    private val bt1: String?,
    private val listener: (String, String, String) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val view = View.inflate(activity, R.layout.dia_utils_input, null)
        view.findViewById<TextView>(ViewIds.title).text = title
        view.findViewById<FloatLabeledEditText>(ViewIds.ft0).setHint(hint0)
        view.findViewById<EditText>(ViewIds.td0).setText(text0)
        view.findViewById<EditText>(ViewIds.td0).setSingleLine(false)
        view.findViewById<EditText>(ViewIds.td0).setHorizontallyScrolling(false)
        // Every visible field shares the one inputType, so a masking type masks all of them. The
        // multi-line flag keeps setSingleLine(false): long text wraps.
        view.findViewById<EditText>(ViewIds.td0).setInputType(inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // A hidden field (8 is View.GONE) is still read on confirm, so the listener always
        // receives three strings; DiaUtils.input passes null for both of these hints.
        if (!AppUtils2.isEmpty(hint1)) {
            view.findViewById<FloatLabeledEditText>(ViewIds.ft1).setHint(hint1)
            view.findViewById<EditText>(ViewIds.td1).setText(text1)
            view.findViewById<EditText>(ViewIds.td1).setSingleLine(false)
            view.findViewById<EditText>(ViewIds.td1).setHorizontallyScrolling(false)
            view.findViewById<EditText>(ViewIds.td1).setInputType(inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        } else {
            view.findViewById<FrameLayout>(ViewIds.ft1).setVisibility(8)
        }
        if (!AppUtils2.isEmpty(hint2)) {
            view.findViewById<FloatLabeledEditText>(ViewIds.ft2).setHint(hint2)
            view.findViewById<EditText>(ViewIds.td2).setText(text2)
            view.findViewById<EditText>(ViewIds.td2).setSingleLine(false)
            view.findViewById<EditText>(ViewIds.td2).setHorizontallyScrolling(false)
            view.findViewById<EditText>(ViewIds.td2).setInputType(inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        } else {
            view.findViewById<FrameLayout>(ViewIds.ft2).setVisibility(8)
        }

        // bt0 and bt1 fall back to the activity's confirm and cancel strings when null.
        view.findViewById<TextView>(ViewIds.enter).text = bt0 ?: activity.getString(R.string.confirm)
        view.findViewById<TextView>(ViewIds.cancel).text = bt1 ?: activity.getString(R.string.cancel)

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
                    view.findViewById<EditText>(ViewIds.td2).text.toString()
                )
            }
        }

        App.withBrowserActivity(NewViewAction(view, dialogListener));
    }
}
