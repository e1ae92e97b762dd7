package cn.wellalix.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.wellalix.config.App
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

/**
 * Reads a QR code (or another code zxing knows) and returns its text as the "result" extra. The
 * frame is an image: the one handed in as the intent's data, otherwise one the user picks.
 */
class ScanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val uri = intent?.data
        if (uri != null) {
            scan(uri)
        } else {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_IMAGE) return
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            scan(uri)
        }
    }

    private fun scan(uri: Uri) {
        App.runInBackground {
            val text = try {
                contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { decode(it) }
            } catch (e: Exception) {
                null
            }
            App.runOnUiAsync {
                if (text == null) {
                    App.showToast("未识别到二维码")
                    setResult(Activity.RESULT_CANCELED)
                } else {
                    setResult(Activity.RESULT_OK, Intent().putExtra("result", text))
                }
                finish()
            }
        }
    }

    companion object {
        private const val PICK_IMAGE = 1

        /** Decodes the code in bitmap with zxing, or returns null when there is none. */
        @JvmStatic
        fun decode(bitmap: Bitmap): String? {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val reader = MultiFormatReader()
            reader.setHints(mapOf(DecodeHintType.TRY_HARDER to true))
            // The hybrid binarizer suits camera-like pictures; the global one finds some that it misses.
            for (binary in listOf(BinaryBitmap(HybridBinarizer(source)), BinaryBitmap(GlobalHistogramBinarizer(source)))) {
                try {
                    return reader.decodeWithState(binary).text
                } catch (e: NotFoundException) {
                } finally {
                    reader.reset()
                }
            }
            return null
        }
    }
}
