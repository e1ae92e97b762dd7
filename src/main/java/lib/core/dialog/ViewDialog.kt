/*
 * Uses a bare FrameLayout as the whole dialog view and runs buildView once that view exists, so
 * setContent calls made inside buildView land in it. setContent called before onCreateView does
 * nothing, since frame is still null. Each call replaces the previous content, which fills the
 * width and wraps its height.
 */
package lib.core.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment

/** A dialog that shows one view: [buildView] runs once the dialog has its frame and calls [setContent]. */
open class ViewDialog : DialogFragment() {
    var buildView: (() -> Unit)? = null
    private var frame: FrameLayout? = null

    fun ctx(): Context = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { frame = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buildView?.invoke()
    }

    fun setContent(content: View) {
        frame?.removeAllViews()
        frame?.addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    fun close() = dismiss()
}
