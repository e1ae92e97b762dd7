package app.core.util.task

import cn.wellalix.utils.m3u8.M3u8Task

/** Events of an M3u8Task, called on its own thread. progress counts the parts done out of total. */
abstract class TaskListener {
    abstract fun onStart(task: M3u8Task)

    abstract fun onProgress(task: M3u8Task, progress: Int, total: Int)

    abstract fun onError(task: M3u8Task, errMsg: String)
}
