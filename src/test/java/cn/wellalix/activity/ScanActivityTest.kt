/*
 * Checks that the home page's scan button asks for runtime permissions and starts ScanActivity for
 * a result only when they are granted, and that scanned text is routed by its kind.
 * startAndTapScan answers the permission request with granted or denied codes. scan renders a real
 * QR image with ZXing and hands it to ScanActivity as intent data. It then waits for the scanner
 * to finish and feeds its result back to the browser. Native graphics mode makes the bitmap and
 * the PNG written here real images the scanner can decode.
 */
package cn.wellalix.activity

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import cn.wellalix.page.mso.MsoPage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** QR scan from the home page (J35), behind the runtime permissions (J42). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest {

    private fun startAndTapScan(grant: Boolean): BrowserActivity {
        val browser = startBrowser()
        browser.getCurrentPage()!!.requireView().findViewById<View>(R.id.btnScan).performClick()
        idle()
        val request = shadowOf(browser).lastRequestedPermission
        // 0 and -1 are Android's PERMISSION_GRANTED and PERMISSION_DENIED; the same answer is
        // given for every permission in the request.
        val answer = if (grant) 0 else -1
        browser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { answer })
        idle()
        return browser
    }

    /** Scans a QR image of text as the program does: ScanActivity with the image as the intent's data. */
    private fun scan(browser: BrowserActivity, request: Intent, text: String) {
        // A 200 by 200 bit matrix, copied pixel by pixel into the bitmap: set bits become black
        // and the rest white.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(browser.cacheDir, "qr.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The request intent is copied, so the one started intent can be reused unchanged across
        // several scans.
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, Intent(request).setData(Uri.fromFile(file))).setup().get()
        // Polls every 20 ms, running main-looper work each time, until the scanner finishes or
        // 10000 ms pass; a scanner that never finishes fails the RESULT_OK check below.
        val end = System.currentTimeMillis() + 10000
        while (!scanner.isFinishing && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // Delivers the scanner's result to the browser as Android would return it for the original
        // request.
        shadowOf(browser).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        idle()
    }

    @Test
    fun scannedAddressOpensAndScannedTextIsSearched() {
        val browser = startAndTapScan(grant = true)
        val started = shadowOf(browser).nextStartedActivityForResult
        // The browser starts the scan with request code 11, and each result is sent back with that
        // same started intent.
        assertEquals(11, started.requestCode)
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        scan(browser, started.intent, "https://example.com/qr")
        assertEquals("https://example.com/qr", browser.getCurrentPage()!!.PAGE_URL)
        scan(browser, started.intent, "www.example.com")
        assertEquals("http://www.example.com", browser.getCurrentPage()!!.PAGE_URL)
        scan(browser, started.intent, "hello world")
        assertTrue(browser.getCurrentPage() is MsoPage)
    }

    @Test
    fun deniedPermissionStartsNoScan() {
        val browser = startAndTapScan(grant = false)
        // Drains every activity started for a result, since the denied path may start others; none
        // of them may be ScanActivity.
        val started = generateSequence { shadowOf(browser).nextStartedActivityForResult }.toList()
        assertTrue(started.none { it.intent.component?.className == ScanActivity::class.java.name })
    }
}
