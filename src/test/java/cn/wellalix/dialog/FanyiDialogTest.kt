package cn.wellalix.dialog

import android.app.AlertDialog
import android.os.Looper
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.Manager
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Translate (J23): text selected in a page goes to the translator. */
@RunWith(RobolectricTestRunner::class)
class FanyiDialogTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun selectedTextOpensInTheTranslator() {
        AppUtils2.putBoolean("firstOpen", false)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle()
        Manager.open("https://example.com/a")
        idle()
        val page = browser.getCurrentPage() as WebPage
        page.mWeb!!.webData.mWebMx!!.longTextCallBack(2, "good morning")
        idle()
        val dialog = browser.supportFragmentManager.findFragmentByTag("fanyi") as FanyiDialog
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("https://translate.google.com/?sl=auto&tl=zh-CN&op=translate&text=good+morning",
            browser.getCurrentPage()!!.PAGE_URL)
    }
}
