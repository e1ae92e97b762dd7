package app.tips

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The text editor dialog with tips (J40) and the open-in-app tips view (J41). */
@RunWith(RobolectricTestRunner::class)
class TipsTest {

    @Test
    fun editorTipInsertsTextAndConfirmReturnsIt() {
        val activity = startBrowser()
        var result: String? = null
        TextEditorDialog.show(activity, 1, "地址", "example.com", { result = it })
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TextEditorDialog>().single()
        val td = dialog.root.findViewById<EditText>(R.id.td)
        td.setSelection(0)
        val tips = dialog.root.findViewById<RecyclerView>(R.id.listTips)
        tips.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("www.example.com", td.text.toString())
        dialog.requireView().findViewById<View>(R.id.btnComplete).performClick()
        idle()
        assertEquals("www.example.com", result)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun openAppTipsCountDownThenClose() {
        val view = TipsView(RuntimeEnvironment.getApplication())
        var closed = false
        view.listener = object : TipsView.TipsListener {
            override fun onClick(type: Int, b: Boolean) {}
            override fun close() { closed = true }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("取消（5）", view.findViewById<TextView>(R.id.buttonCancel).text.toString())
        assertFalse(closed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, view.visibility)
        assertTrue(closed)
    }
}
