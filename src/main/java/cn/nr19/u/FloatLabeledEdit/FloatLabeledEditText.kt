/*
 * The label is added in init as the frame's first child, so the EditText from the layout is found
 * later by scanning the children for the first EditText. onFinishInflate moves the field's text
 * down by one label line and watches its edits. setHint copies the hint to both the label and the
 * field. Each text change and each setHint call runs update, which toggles the label.
 */
package cn.nr19.u.FloatLabeledEdit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A frame around one EditText (its child in the layout) with a small label above it: the hint. The label
 * shows while the field has text, when the field's own hint is gone.
 */
class FloatLabeledEditText(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val label = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // INVISIBLE rather than GONE keeps the label's space, so showing it shifts nothing.
        visibility = View.INVISIBLE
    }
    private var hint: String? = null

    init {
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private val editText: EditText?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is EditText } as EditText?

    override fun onFinishInflate() {
        super.onFinishInflate()
        val edit = editText ?: return
        // The label's 12sp line height, truncated, is added to the top padding: a spacing of 42.7
        // px adds 42.
        val top = label.paint.fontSpacing.toInt()
        edit.setPadding(edit.paddingLeft, edit.paddingTop + top, edit.paddingRight, edit.paddingBottom)
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = update()
        })
        update()
    }

    fun setHint(hint: String?) {
        this.hint = hint
        label.text = hint
        editText?.hint = hint
        update()
    }

    private fun update() {
        // Empty or missing field text hides the label, so it is hidden while the field shows its
        // own hint.
        label.visibility = if (editText?.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
