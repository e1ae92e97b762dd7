package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.nr19.u.FloatLabeledEdit.FloatLabeledEditText
import cn.nr19.u.view.list.i.IListItem
import cn.wellalix.config.App
import cn.wellalix.widget.listview.ListItem
import ibuger.jizz.R

class DiaUtils{
    companion object{ @JvmField val instance= DiaUtils()

        /** A message box, by default with confirm (reports 0) and cancel (reports 1). */
        fun text(text: String, bt0: String = App.getString(R.string.confirm), bt1: String? = App.getString(R.string.cancel),
                 listener: (Int) -> Unit = NoOpIntListener) =
            App.withBrowserActivity(TextDialogAction(null, text, bt0, listener, bt1))

        /** The text as HTML, with a confirm button. */
        @JvmStatic
        fun text2(text: String) = App.withBrowserActivity(HtmlDialogAction(text))

        /** One input field; the listener gets its text (and "" for the second field). */
        fun input(title: String, hint0: String? = "", text0: String? = "", listener: (String, String) -> Unit) =
            input(title, hint0, text0, InputType.TYPE_CLASS_TEXT, listener)

        fun input(title: String, hint0: String?, text0: String?, inputType: Int, listener: (String, String) -> Unit) =
            App.withBrowserActivity(InputDialogAction(title, hint0, text0, inputType, null, null, null, null, null, null, InputForwarder(listener)))

        /** The bookmark editor: three fields, a catalog picker and the add-to-home box. */
        fun input_catalog(title: String, hint0: String?, text0: String?, hint1: String?, text1: String?, hint2: String?, text2: String?,
                          catalogId: Int, catalogName: String?,
                          catalogButtonClickListener: (FloatLabeledEditText, Int, String, (Int, String) -> Unit) -> Unit,
                          bt0: String?, bt1: String?, add2Home: Int,
                          listener: (String, String, String, Int, String, Boolean) -> Unit) =
            App.withBrowserActivity(CatalogInputDialogAction(title, hint0, text0, hint1, text1, hint2, text2, catalogId, catalogName,
                catalogButtonClickListener, bt0, bt1, add2Home, listener))

        /** A popup list at (cx, cy), [width] dp wide. */
        fun redio_mini(list: List<IListItem>, style: Int, listener: (Int) -> Unit, onLongClickListener: ((Int) -> Unit)? = null,
                       width: Int = 120, cx: Float, cy: Float) =
            App.withBrowserActivity(RadioMiniAction(list, style, listener, onLongClickListener, width, cx, cy))

        @JvmName("redio_miniNames")
        fun redio_mini(names: List<String>, style: Int, listener: (Int) -> Unit, onLongClickListener: ((Int) -> Unit)?,
                       width: Int, cx: Float, cy: Float) =
            App.withBrowserActivity(RadioMini2Action(style, names.map { ListItem(it) }, listener, onLongClickListener, width, cx, cy))

        fun redio_mini(cx: Float, cy: Float, listener: (Int) -> Unit, vararg names: String) =
            redio_mini(names.toList(), 0, listener, null, 120, cx, cy)

        /** The action that shows the list as a dialog (width 0) or as a popup of that width. */
        fun listDialog(list: List<IListItem>, width: Int, listener: (Int) -> Unit): (AppCompatActivity) -> Unit = ListViewAction(list, width, listener)

        /** Shows the view in a dialog and then hands the dialog and the activity to the listener. */
        fun newView(view: View, listener: (Dialog, Activity) -> Unit) = App.withBrowserActivity(NewViewAction(view, listener))
    }
}

/**
 * Shows text with a confirm label and no second button; pressing confirm runs no callback. Callers import it
 * under the names they use (showText, tips).
 */
fun DiaUtils.Companion.showTextDialog(text:String){
        App.withBrowserActivity(TextDialogAction(null,text,App.getString(R.string.confirm),NoOpIntListener,null))
}
