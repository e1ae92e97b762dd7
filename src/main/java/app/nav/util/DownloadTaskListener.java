/*
 * Relays M3u8Task events for one download to DownloadUtils. Start and error post messages with
 * codes 8 and 16 to its handler, and progress calls updateProgress directly with the current and
 * total counts.
 */
package app.nav.util;

import android.os.Message;

import app.core.util.task.TaskListener;

import cn.wellalix.config.sql.DownloadSql;
import cn.wellalix.utils.DownloadUtils;
import cn.wellalix.utils.m3u8.M3u8Task;

import org.jetbrains.annotations.NotNull;

public final class DownloadTaskListener extends TaskListener {
    public final DownloadSql sql;
    public final long downloadId;

    public DownloadTaskListener(DownloadSql downloadSql, long downloadId) {
        this.sql = downloadSql;
        this.downloadId = downloadId;
    }

    @Override
    public void onStart(@NotNull M3u8Task task) {
        Message message = new Message();
        message.what = 8;
        // The start message carries the row's own id, while progress and error use downloadId;
        // both are cast to int, so ids beyond int range are truncated.
        message.arg1 = (int) this.sql.getId();
        DownloadUtils.handler.sendMessage(message);
    }

    @Override
    public void onProgress(@NotNull M3u8Task task, int progress, int total) {
        DownloadUtils.INSTANCE.updateProgress(this.downloadId, progress, total);
    }

    @Override
    public void onError(@NotNull M3u8Task task, @NotNull String errMsg) {
        // errMsg is not passed on; the handler receives only the code and the id.
        long id = this.downloadId;
        Message message = new Message();
        message.what = 16;
        message.arg1 = (int) id;
        DownloadUtils.handler.sendMessage(message);
    }
}
