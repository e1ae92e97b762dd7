/*
 * Builds an edit dialog with up to three text fields, a catalog picker field and an optional
 * add-to-home box, then reports every value when confirm is pressed. The catalog id lives in a
 * local variable that the picker callback updates. The confirm handler reads that variable when it
 * is pressed, so the last accepted pick is the one reported. Picking is left to
 * catalogButtonClickListener, which receives the picker view, the current id, the shown name and a
 * callback for the new choice. The view is shown through NewViewAction, whose listener wires the
 * buttons once the dialog exists.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.view.View
import android.widget.CheckBox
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

internal class CatalogInputDialogAction(
    private val title: String,
    private val hint0: String?,
    private val text0: String?,
    private val hint1: String?,
    private val text1: String?,
    private val hint2: String?,
    private val text2: String?,
    private val catalogId: Int,
    private val catalogName: String?,
    private val catalogButtonClickListener: (FloatLabeledEditText, Int, String, (Int, String) -> Unit) -> Unit,
    private val bt0: String?,
    private val bt1: String?,
    private val add2Home: Int,
    private val listener: (String, String, String, Int, String, Boolean) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val view = View.inflate(activity, R.layout.widget_dia_input2catalog, null)
        view.findViewById<TextView>(ViewIds.title).text = title
        view.findViewById<FloatLabeledEditText>(ViewIds.ft0).setHint(hint0)
        view.findViewById<EditText>(ViewIds.td0).setText(text0)
        view.findViewById<EditText>(ViewIds.td0).setSingleLine(false)
        view.findViewById<EditText>(ViewIds.td0).setHorizontallyScrolling(false)
        // 1 is InputType.TYPE_CLASS_TEXT, which is plain text; with the multi-line flag, so long text wraps.
        view.findViewById<EditText>(ViewIds.td0).setInputType(1 or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        view.findViewById<EditText>(ViewIds.td0).setText(text0)
        
        // Only a null hint hides the field (8 is View.GONE); an empty hint still shows it. A
        // hidden field is still read on confirm, so the listener always gets three strings.
        if(hint1!=null) {
            view.findViewById<FloatLabeledEditText>(ViewIds.ft1).setHint(hint1)
            view.findViewById<EditText>(ViewIds.td1).setText(text1)
            view.findViewById<EditText>(ViewIds.td1).setSingleLine(false)
            view.findViewById<EditText>(ViewIds.td1).setHorizontallyScrolling(false)
            view.findViewById<EditText>(ViewIds.td1).setInputType(1 or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        } else{
            view.findViewById<FrameLayout>(ViewIds.ft1).setVisibility(8)
        }
        if(hint2!=null) {
            view.findViewById<FloatLabeledEditText>(ViewIds.ft2).setHint(hint2)
            view.findViewById<EditText>(ViewIds.td2).setText(text2)
            view.findViewById<EditText>(ViewIds.td2).setSingleLine(false)
            view.findViewById<EditText>(ViewIds.td2).setHorizontallyScrolling(false)
            view.findViewById<EditText>(ViewIds.td2).setInputType(1 or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        } else{
            view.findViewById<FrameLayout>(ViewIds.ft2).setVisibility(8)
        }


        // Starts at catalogId and changes only when the picker callback below accepts a pick.
        var sortId=catalogId
        view.findViewById<FloatLabeledEditText>(ViewIds.buttonCatalog).setHint(App.getString(R.string.xml_catalog))
        view.findViewById<EditText>(ViewIds.textCatalog).setText(catalogName)
        // Tapping the catalog text opens the picker with the current id and the text now shown,
        // not the constructor's catalogName.
        view.findViewById<EditText>(ViewIds.textCatalog).setOnClickListener {
            catalogButtonClickListener.invoke(
                view.findViewById<FloatLabeledEditText>(ViewIds.buttonCatalog),
                sortId,
                view.findViewById<EditText>(ViewIds.textCatalog).text.toString()
            ){
                _id,_name->
                    if(!AppUtils2.isBlank(_name)) {
                        view.findViewById<EditText>(ViewIds.textCatalog).setText(_name)
                        // 更新数字
                        sortId=_id
                    }
            }
        }

        // A null label falls back to the activity's confirm or cancel string.
        view.findViewById<TextView>(ViewIds.enter).text = bt0 ?: activity.getString(R.string.confirm)
        view.findViewById<TextView>(ViewIds.cancel).text = bt1 ?: activity.getString(R.string.cancel)
        // 0 hides the box. Any other value shows it, checked only for 1, so 2 shows it unchecked.
        if (add2Home == 0) {
            view.findViewById<CheckBox>(ViewIds.checkAdd2Home).setVisibility(8)
        } else {
            view.findViewById<CheckBox>(ViewIds.checkAdd2Home).setVisibility(0)
            view.findViewById<CheckBox>(ViewIds.checkAdd2Home).setChecked(add2Home == 1)
        }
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
                    sortId,
                    view.findViewById<EditText>(ViewIds.textCatalog).text.toString(),
                    view.findViewById<CheckBox>(ViewIds.checkAdd2Home).isChecked
                )
            }
        }

        App.withBrowserActivity(NewViewAction(view, dialogListener));
    }
}
