package app.url.parse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.UriUtils
import java.io.File

/**
 * Reads and writes text files and assets, and deletes, opens and sizes files.
 */
object TextResources {

    /** The text of asset [path], or null when it cannot be read. */
    @JvmStatic
    fun readAsset(ctx: Context, path: String): String? =
        runCatching { ctx.assets.open(path).bufferedReader().use { it.readText() } }.getOrNull()

    /** The text of the file at [path], or null when it does not exist. */
    fun readText(path: String): String? = FileIOUtils.readFile2String(path)

    fun readText(dir: String, name: String): String? = FileIOUtils.readFile2String(File(dir, name))

    fun writeText(path: String, text: String): Boolean = FileIOUtils.writeFileFromString(path, text)

    fun exists(path: String): Boolean = FileUtils.isFileExists(path)

    /** Deletes a file, or a directory with its content. */
    fun delete(path: String): Boolean = FileUtils.delete(path)

    fun delete(file: File?): Boolean = FileUtils.delete(file)

    /** Lets the user pick an app that opens the file at [path], by its extension's type. */
    fun openWith(activity: Activity, path: String) {
        val file = File(path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(UriUtils.file2Uri(file), type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** A size in bytes as B, KB, MB or GB. */
    fun formatFileSize(size: Long): String = ConvertUtils.byte2FitMemorySize(size)
}
