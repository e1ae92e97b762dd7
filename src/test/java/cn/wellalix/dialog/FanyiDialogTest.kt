/*
 * Feeds a long-press text callback into a web page and checks that the dialog tagged fanyi, once
 * confirmed, opens the translator with the text form-encoded in its query.
 */
package cn.wellalix.dialog

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.app.AlertDialog
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.Manager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Translate (J23): text selected in a page goes to the translator. */
@RunWith(RobolectricTestRunner::class)
class FanyiDialogTest {

    @Test
    fun selectedTextOpensInTheTranslator() {
        val browser = startBrowser()
        Manager.open("https://example.com/a")
        idle()
        val page = browser.getCurrentPage() as WebPage
        // Calls the page's long-text callback directly with 2 and the selected text; this is what
        // brings up the dialog tagged fanyi.
        page.mWeb!!.webData.mWebMx!!.longTextCallBack(2, "good morning")
        idle()
        val dialog = browser.supportFragmentManager.findFragmentByTag("fanyi") as FanyiDialog
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The space in good morning is encoded as a plus sign in the text parameter.
        assertEquals("https://translate.google.com/?sl=auto&tl=zh-CN&op=translate&text=good+morning",
            browser.getCurrentPage()!!.PAGE_URL)
    }
}
