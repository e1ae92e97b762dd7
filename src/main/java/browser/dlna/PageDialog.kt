package browser.dlna

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ibuger.jizz.R

/**
 * The app's full-screen dialog page: inflates [layoutRes] (a title ttName and a content frame), then runs
 * [onInit], which fills it through [setTitleText] and [setView].
 */
open class PageDialog : DialogFragment() {
    @JvmField
    var layoutRes: Int = R.layout.diapage_b
    @JvmField
    var onInit: (() -> Unit)? = null

    val ctx: Context
        get() = requireActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnExit)?.setOnClickListener { dismissDialog() }
        onInit?.invoke()
    }

    fun showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)

    fun dismissDialog() = dismiss()
}

/** Sets the dialog's title; callers import it under the names they use. */
fun PageDialog.setTitleText(title: String) {
    view?.findViewById<TextView>(R.id.ttName)?.text = title
}

/** Puts the view in the dialog's content frame, in place of what was there. */
fun PageDialog.setView(content: View) {
    val frame = view?.findViewById<FrameLayout>(R.id.frame) ?: return
    frame.removeAllViews()
    frame.addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
}
