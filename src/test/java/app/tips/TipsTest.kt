/*
 * Checks two UI pieces against a running browser. In TextEditorDialog a tip inserts text at the
 * cursor and confirm returns the text. A TipsView shown for an app-scheme link disappears on its
 * own after a countdown or at once on cancel.
 */
package app.tips

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.webRequest
import android.webkit.WebView
import app.ui.ViewIds
import cn.wellalix.page.web.MWebKt
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.Manager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The text editor dialog with tips (J40) and the open-in-app tips view over a web page (J41). */
@RunWith(RobolectricTestRunner::class)
class TipsTest {

    @Test
    fun editorTipInsertsTextAndConfirmReturnsIt() {
        val activity = startBrowser()
        var result: String? = null
        // The callback stores the confirmed text in result.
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
        // Confirming also dismisses the dialog fragment.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun openAppTipsOverThePageCountDownOrCancelClose() {
        val activity = startBrowser()
        Manager.open("https://example.com/a")
        idle()
        val page = activity.getCurrentPage() as WebPage
        val web = page.mWeb as MWebKt
        // Simulates a user-tapped, main-frame navigation to a non-web scheme through the page's
        // web view client.
        val ask = { shadowOf(web as WebView).webViewClient.shouldOverrideUrlLoading(web, webRequest("weixin://dl/scan", mainFrame = true, gesture = true)); idle() }
        val tips = { page.mRoot.findViewById<TipsView>(ViewIds.openappTipsView) }
        ask()
        // After 6 s the countdown is still running, so the tips view is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.VISIBLE, tips().visibility)
        // 6 s plus 3 s passes the countdown, so the view has been removed from the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the eight seconds' countdown ends
        assertNull(tips())
        ask()
        tips().findViewById<View>(R.id.buttonCancel).performClick()
        assertNull(tips())
        // Cancel opened nothing: no activity was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
