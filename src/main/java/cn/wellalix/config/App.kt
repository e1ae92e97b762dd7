package cn.wellalix.config

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.liulishuo.okdownload.OkDownloadProvider
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.wellalix.activity.BrowserActivity
import kotlin.concurrent.thread

/**
 * The application. Its companion gives the files resources, the context and the browser activity,
 * the main and background threads, toasts, the loading dialog and the log.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        // okdownload and utilcode take the application from their content providers; a host that
        // starts no providers (Robolectric) leaves them without one, so they get it here.
        OkDownloadProvider.context = this
        Utils.init(this)
    }

    companion object {
        lateinit var instance: App
            private set

        /** The application; BrowserActivity puts itself here in onCreate. */
        lateinit var context: Context

        /** Set by BrowserActivity in onCreate and onResume; null until then. */
        @JvmField
        var currentActivity: BrowserActivity? = null

        private val handler = Handler(Looper.getMainLooper())
        private var loadingDialog: Dialog? = null

        fun getString(id: Int): String = context.getString(id)

        fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

        fun getDimen(id: Int): Int = context.resources.getDimensionPixelSize(id)

        /** Posts the block to the main thread, so it runs after the caller's current work. */
        fun runOnUiAsync(block: () -> Unit) {
            handler.post(block)
        }

        fun runInBackground(block: () -> Unit) {
            thread(block = block)
        }

        /**
         * Runs the block with the browser activity: at once on the main thread, otherwise posted to
         * it. Without a browser activity nothing runs.
         */
        fun withBrowserActivity(block: (BrowserActivity) -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) currentActivity?.let(block)
            else runOnUiAsync { currentActivity?.let(block) }
        }

        fun showToast(msg: String) = runOnUiAsync {
            Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show()
        }

        fun showLoadingDialog() = withBrowserActivity {
            loadingDialog = AlertDialog.Builder(it).setView(ProgressBar(it)).setCancelable(false).show()
        }

        fun closeLoadingDialog() = runOnUiAsync {
            loadingDialog?.dismiss()
            loadingDialog = null
        }

        fun log(vararg msg: Any?) {
            Log.i("App", msg.joinToString(" "))
        }

        /** Keeps the keyword of the last search. */
        fun markKeyword(keyword: String) {
            AppInfo.lastSearchWord = keyword
        }
    }
}
