package core.browser.helper.cache

import java.util.concurrent.locks.ReentrantLock

/** Contents kept in memory while the app runs, by key; cleared when the browser starts. */
object CacheStore {
    val writeLock = ReentrantLock()
    val entries: MutableMap<String, Any> = HashMap()
}
