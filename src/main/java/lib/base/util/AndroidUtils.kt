package lib.base.util

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.UriUtils
import java.io.File

object AndroidUtils {

    /** Shares [file] through the system chooser; an empty [mime] shares it as any type. */
    fun shareFile(activity: Activity, file: File, mime: String) {
        val intent = Intent(Intent.ACTION_SEND).setType(mime.ifEmpty { "*/*" })
            .putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
