package cn.wellalix.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import cn.wellalix.activity.BrowserActivity
import com.zhihu.matisse.ui.MatisseActivity
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Sharing the page address (J36) and picking an image (J38). */
@RunWith(RobolectricTestRunner::class)
class ShareAndPickTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): BrowserActivity {
        AppUtils2.putBoolean("firstOpen", false)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle()
        return browser
    }

    @Test
    fun shareButtonSendsThePageAddress() {
        val browser = start()
        Manager.open("https://example.com/a")
        idle()
        NavUtils.open(16)
        val chooser = shadowOf(browser).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun imagePickerGivesThePickedPath() {
        val browser = start()
        var picked: String? = null
        SelectImageCallback { picked = it }.invoke(true)
        val request = shadowOf(browser).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, request.intent.component!!.className)
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, request.intent).setup().get()
        val image = File(browser.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val documents = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(documents.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        shadowOf(browser).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(image.path, picked)
    }
}
