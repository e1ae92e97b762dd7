package cn.wellalix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.nav.util.createPage
import app.ui.list.OpenablePage
import app.url.parse.StringUtil
import ibuger.jizz.R

/**
 * A local page shown as a dialog: "dia:setup[/key]" opens that setup page, "bookmark" with an
 * optional catalog id the bookmarks, and "dia:<key>" (history, about, ...) the page of that key.
 */
class DiaVueFragment : DialogFragment() {

    var pageView: OpenablePage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val path = arguments?.getString("path") ?: ""
        val arg = arguments?.getString("arg")
        val key = path.removePrefix("dia:")
        pageView = if (key.startsWith("setup")) {
            createPage(inflater.context, StringUtil.textAfter(key, "/") ?: "", StringUtil.textAfterLast(key, "/"))
        } else {
            createPage(inflater.context, StringUtil.textBefore(key, "/") ?: key, arg)
        }
        val page = pageView ?: return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = path }
        page.setOpenSis(true)
        // The page opens an address behind this dialog: close it so the address is seen
        page.onOpenPageListener = { dismissAllowingStateLoss() }
        return page
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        pageView?.onReset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pageView?.onPrepare()
        pageView = null
    }

    /** Shows the dialog under tag, closing one already shown under the same tag. */
    fun showDialog(fm: FragmentManager, tag: String?) {
        (fm.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        show(fm, tag)
    }

    companion object {
        @JvmStatic
        fun newInstance(path: String, arg: String?): DiaVueFragment = DiaVueFragment().apply {
            arguments = Bundle().apply {
                putString("path", path)
                putString("arg", arg)
            }
        }
    }
}
