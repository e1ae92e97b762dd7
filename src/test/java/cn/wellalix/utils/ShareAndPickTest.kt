package cn.wellalix.utils

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zhihu.matisse.ui.MatisseActivity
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

    @Test
    fun shareButtonSendsThePageAddress() {
        val browser = startBrowser()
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
        val browser = startBrowser()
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
