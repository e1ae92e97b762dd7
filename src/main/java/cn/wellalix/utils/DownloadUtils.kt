package cn.wellalix.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.nav.util.DownloadTaskListener
import app.url.parse.LinkParser
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.utils.m3u8.M3u8Task
import com.blankj.utilcode.util.GsonUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import org.litepal.LitePal
import java.io.File

/**
 * The built-in downloader over the DownloadSql rows. A new row waits (state 6) and the rows run one at a time
 * (state 1): files through okdownload, .m3u8 playlists through an M3u8Task. A finished row is 2, a failed one 3,
 * a stopped one 5. Messages to [handler] carry the row id in arg1: 6 created, 8 started, 16 failed.
 */
object DownloadUtils {
    const val STATE_RUN = 1
    const val STATE_DONE = 2
    const val STATE_ERROR = 3
    const val STATE_STOP = 5
    const val STATE_WAIT = 6

    /** The running row with its okdownload task or, for a playlist, its M3u8Task. */
    class Current(val sql: DownloadSql) {
        var task: DownloadTask? = null
        var m3u8Task: M3u8Task? = null
    }

    var current: Current? = null

    /** Progress of the rows run since start, by row id: done and total (bytes, or playlist parts). */
    val progress = HashMap<Long, LongArray>()

    /** Called on the UI thread after a row changed (the download list refreshes). */
    var onChange: (() -> Unit)? = null

    @JvmField
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val id = msg.arg1.toLong()
            when (msg.what) {
                6 -> if (current?.sql?.id != id) setState(id, STATE_WAIT)
                8 -> setState(id, STATE_RUN)
                16 -> end(id, STATE_ERROR)
            }
            next()
            onChange?.invoke()
        }
    }

    /** Queues [url] into the download folder under [fileName] (the long-press "save image"). */
    fun download(url: String, fileName: String) {
        val sql = DownloadSql()
        sql.downloadUrl = url
        sql.name = fileName.replace("/", " ").replace("\\", " ")
        sql.dir = if (AppInfo.downloadPath.endsWith("/")) AppInfo.downloadPath else AppInfo.downloadPath + "/"
        sql.headers = "{}"
        sql.save()
        handler.obtainMessage(6, sql.id.toInt(), 0).sendToTarget()
    }

    /** Called from any thread; a playlist whose parts are all done is finished. */
    fun updateProgress(id: Long, progress: Long, total: Long) {
        handler.post {
            this.progress[id] = longArrayOf(progress, total)
            if (current?.m3u8Task != null && total in 1..progress) end(id, STATE_DONE)
            onChange?.invoke()
        }
    }

    /** Stops a waiting or running row, or queues a stopped, failed or finished one again. */
    fun toggle(sql: DownloadSql) {
        if (sql.state == STATE_RUN || sql.state == STATE_WAIT) {
            if (current?.sql?.id == sql.id) stopCurrent()
            setState(sql.id, STATE_STOP)
        } else setState(sql.id, STATE_WAIT)
        next()
        onChange?.invoke()
    }

    /** Deletes the row and, if [withFile], its file. */
    fun delete(sql: DownloadSql, withFile: Boolean) {
        if (current?.sql?.id == sql.id) stopCurrent()
        LitePal.delete(DownloadSql::class.java, sql.id)
        if (withFile) File(sql.dir, sql.name).delete()
        progress.remove(sql.id)
        next()
        onChange?.invoke()
    }

    fun isM3u8(sql: DownloadSql) = LinkParser.getUrlExtension(sql.downloadUrl).equals("m3u8", true)

    private fun stopCurrent() {
        current?.apply {
            m3u8Task?.stop()
            task?.cancel()
        }
        current = null
    }

    private fun setState(id: Long, state: Int) {
        LitePal.find(DownloadSql::class.java, id)?.apply {
            this.state = state
            save()
        }
    }

    private fun end(id: Long, state: Int) {
        setState(id, state)
        if (current?.sql?.id == id) current = null
        next()
        onChange?.invoke()
    }

    /** Starts the oldest waiting row when nothing runs. */
    private fun next() {
        if (current != null) return
        val sql = LitePal.where("state=?", STATE_WAIT.toString()).order("id").findFirst(DownloadSql::class.java) ?: return
        val headers: Map<String, String> = GsonUtils.fromJson(sql.headers.ifEmpty { "{}" },
            GsonUtils.getMapType(String::class.java, String::class.java)) ?: emptyMap()
        val run = Current(sql)
        current = run
        setState(sql.id, STATE_RUN)
        if (isM3u8(sql)) {
            run.m3u8Task = M3u8Task(sql.downloadUrl, headers, File(sql.dir, sql.name), DownloadTaskListener(sql, sql.id))
            run.m3u8Task!!.start()
            return
        }
        run.task = DownloadTask.Builder(sql.downloadUrl, File(sql.dir))
            .setFilename(sql.name)
            .setHeaderMapFields(headers.mapValues { listOf(it.value) })
            .build()
        run.task!!.enqueue(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                handler.obtainMessage(8, sql.id.toInt(), 0).sendToTarget()
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                updateProgress(sql.id, currentOffset, totalLength)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                // A cancelled task was stopped by the user or on exit, which set its state already.
                if (cause == EndCause.COMPLETED) end(sql.id, STATE_DONE)
                else if (cause != EndCause.CANCELED) end(sql.id, STATE_ERROR)
            }
        })
    }
}
