/*
 * Inflates the diapage_b layout, hides its complete button, makes its exit button dismiss the
 * dialog, then runs initView. setTitleText and setContentView look views up in the inflated
 * layout, so they do nothing before onCreateView has run; initView runs after that, which is why
 * it is the place to call them.
 */
package lib.core.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ibuger.jizz.R

/** A dialog with a title bar (diapage_b): [initView] fills it through [setTitleText] and [setContentView]. */
open class TitleDialog : DialogFragment() {
    var initView: (() -> Unit)? = null

    /**
     * Throws if the dialog is not attached to an activity.
     */
    val ctx: Context
        get() = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.diapage_b, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnComplete)?.visibility = View.GONE
        view.findViewById<View>(R.id.btnExit)?.setOnClickListener { dismiss() }
        initView?.invoke()
    }

    fun setTitleText(title: String) {
        view?.findViewById<TextView>(R.id.ttName)?.text = title
    }

    fun setContentView(content: View) {
        val frame = view?.findViewById<FrameLayout>(R.id.frame) ?: return
        // Each call replaces the previous content.
        frame.removeAllViews()
        frame.addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
