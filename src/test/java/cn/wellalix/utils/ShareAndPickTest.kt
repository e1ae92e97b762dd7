/*
 * Checks three intents that leave the browser. Sharing the page address wraps a SEND intent
 * carrying the URL in a chooser. Sharing a network image saves it as "image" in the external "tmp"
 * files folder and sends a content URI under the app's file provider, and openWith must reuse that
 * same URI. Picking an image goes through MatisseActivity, and its result is relayed to the
 * browser, which hands SelectImageCallback the file path.
 */
package cn.wellalix.utils

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.url.parse.TextResources
import cn.wellalix.waitFor
import com.sun.net.httpserver.HttpServer
import com.zhihu.matisse.ui.MatisseActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO

/** Sharing the page address and an image (J36) and picking an image (J38). */
@RunWith(RobolectricTestRunner::class)
class ShareAndPickTest {

    @Test
    fun shareButtonSendsThePageAddress() {
        val browser = startBrowser()
        Manager.open("https://example.com/a")
        idle()
        NavUtils.open(16)
        // The chooser is the next started activity, and its EXTRA_INTENT carries the SEND intent
        // with the page address.
        val chooser = shadowOf(browser).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareImageSendsTheSavedPictureThroughTheFileProvider() {
        // ImageIO from the JDK encodes a real 8 by 8 PNG, so the served bytes are a readable
        // image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/pic.png") { ex ->
                ex.sendResponseHeaders(200, png.size.toLong())
                ex.responseBody.use { it.write(png) }
            }
            start()
        }
        val browser = startBrowser()
        AppUtils.shareNetPic("http://127.0.0.1:${server.address.port}/pic.png")
        // The image is fetched asynchronously; peekNextStartedActivity waits for the chooser
        // without taking it off the queue.
        waitFor("the share chooser") { shadowOf(browser).peekNextStartedActivity() != null }
        server.stop(0)
        val send = shadowOf(browser).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val saved = File(browser.getExternalFilesDir("tmp"), "image")
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("cn.wellalix.utilcode.fileprovider", stream.authority)
        // Reading the URI through the content resolver must give back exactly the saved file's
        // bytes.
        assertArrayEquals(saved.readBytes(), browser.contentResolver.openInputStream(stream)!!.readBytes())

        // opening a file with another app goes through the same provider
        TextResources.openWith(browser, saved.path)
        val view = shadowOf(browser).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The file opened with another app must be sent under the same provider URI as the shared
        // image.
        assertEquals(stream, view.data)
    }

    @Test
    fun imagePickerGivesThePickedPath() {
        val browser = startBrowser()
        var picked: String? = null
        SelectImageCallback { picked = it }.invoke(true)
        val request = shadowOf(browser).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, request.intent.component!!.className)
        // Builds the picker from the recorded intent, as the system would launch it.
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, request.intent).setup().get()
        val image = File(browser.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker starts its own document request; the test answers it with a file URI for the
        // image written just before.
        val documents = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(documents.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The picker's result is delivered to the browser against the original request intent, so
        // it reaches the waiting callback.
        shadowOf(browser).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The callback receives a plain file path, not the URI.
        assertEquals(image.path, picked)
    }
}
