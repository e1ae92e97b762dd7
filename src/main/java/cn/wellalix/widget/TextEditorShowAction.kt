/*
 * Builds and shows a text-editor dialog as a callable action. Each invoke wires the editor's
 * complete and exit buttons, inflates a fresh editor layout into editor.root and prefills it with
 * the default text. It then fills a tip list chosen by tipsType, sets the title and shows the
 * root. The confirm handler receives the listener, so the entered text goes back through it.
 */
package cn.wellalix.widget

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.tips.ConfirmClickListener
import app.tips.DismissKeyboardClickListener
import app.tips.TextEditorDialog
import browser.dlna.setTitleText as setTitle
import browser.dlna.setView as showView
import app.tips.TipItemClickListener

import app.ui.ViewIds

import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.i.setupView

import ibuger.jizz.R

import java.util.ArrayList

import androidx.appcompat.app.AppCompatActivity

/**
 * Implements ()->Unit so the setup can be passed around and run later; nothing is built until
 * invoke is called.
 */
class TextEditorShowAction(
    private val editor: TextEditorDialog,
    private val name: String?,
    private val ctx:AppCompatActivity,
    private val tipsType:Int,
    private val defaultText:String?,
    private val listener:(String) ->Unit):()->Unit{

    override fun invoke() {
        // Falls back to the edit string resource when no title was given.
        val name = name ?: ctx.getString(R.string.edit)
        editor.requireView().findViewById<TextView>(ViewIds.btnComplete).setOnClickListener(ConfirmClickListener(editor,listener))
        editor.requireView().findViewById<ImageView>(ViewIds.btnExit).setOnClickListener(DismissKeyboardClickListener(editor))
        // A new layout is inflated on every invoke and replaces any earlier editor.root, so the
        // text field starts from the default text each time.
        editor.root =  View.inflate(editor.ctx, R.layout.widget_texteditor,null)
        val root =  editor.root!!
        root.findViewById<EditText>(ViewIds.td).setText(defaultText)

        // setupView runs first so the adapter exists; nAdapter is nullable, and when it is null
        // the tip click handler is not attached.
        root.findViewById<IListView>(ViewIds.listTips).setupView(R.layout.item_search_tips)
        root.findViewById<IListView>(ViewIds.listTips).nAdapter?.onItemClickListener = TipItemClickListener(editor)
        root.findViewById<LinearLayout>(ViewIds.tipsbox).setVisibility(View.VISIBLE)

        //按 tipsType 选择提示词，未知类型隐藏提示栏
        val ss:Array<String>? = when{
            tipsType ==1 ->{
                arrayOf("http://","https://","www.",".cn",".com",".","/","#URL#","#KEY#","#PN#",".net",
                    ".xyz",".top")
            }
            tipsType ==3 ->{
                arrayOf(
                    "*","^","##","|","||","@@",
                    "[","]","class","id",
                    "=","^","*","~","\"","'"
                )
            }
            tipsType ==4 ->{
                arrayOf(
                    "#PC","#IE","#IOS"
                )
            }
            // Types 0 and 6 share a branch: 6 gives regex metacharacters and escapes, 0 gives the
            // dotted call tokens.
            tipsType == 0 || tipsType ==6 ->{
                if(tipsType ==6){
                    arrayOf(
                        "\\","^","$",".","*","?","+","-","|","[","]","(",")","{","}",
                        "\\w","\\n","\\b","\\d","\\D","\\W","\\f","\\s","\\S","\\num"

                    )
                }else{
                    arrayOf(
                        ".","(",")",
                        ",","#","$",
                        ".get(",".t()",".c()", ".json(",
                        ".bt()",".a(",".href()",
                        ".byt(",".tz(",".ty(",".z(",".z2(",".i(",
                        ".or()",".bt()",".th(##)" ,".d(",".en(",".ct(",
                    )
                }
            }else ->{
                // Any other type, such as 2 or 5, hides the tip bar and yields null, so no list is
                // set.
                root.findViewById<LinearLayout>(ViewIds.tipsbox).setVisibility(View.GONE)
                null
            }
        }
        // Each tip string becomes one list item, in array order.
        ss?.let {
            val list = ArrayList<IListItem>()
            for(s in it){
                list.add(IListItem(s))
            }
            root.findViewById<IListView>(ViewIds.listTips).setList(list)
        }
        editor.setTitle(name)
        editor.showView(root)
    }
}
