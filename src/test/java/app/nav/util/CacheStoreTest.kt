/*
 * Checks CacheStore's expiry. An entry written with a lifetime in seconds is read back until that
 * time passes, then reads as null and its row is deleted. A lifetime of -1 survives a year.
 */
package app.nav.util

import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.CacheSql
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The file cache of fetched pages (J39): an entry lives its given seconds, or for ever with -1. */
@RunWith(RobolectricTestRunner::class)
class CacheStoreTest {

    @Before
    fun paths() {
        // Points the cache files at the test application's cache directory; the trailing slash is
        // kept for path joining.
        AppInfo.cachePath = RuntimeEnvironment.getApplication().cacheDir.absolutePath + "/"
    }

    /** Moves the one stored entry's write time back by seconds. */
    private fun age(seconds: Long) {
        // Assumes exactly one row with sort "net" and subtracts milliseconds from its stored time.
        val row = LitePal.where("sort=?", "net").findFirst(CacheSql::class.java)
        row.time -= seconds * 1000
        row.save()
    }

    @Test
    fun entriesExpireAfterTheirLifetime() {
        val cache = CacheStore("net")
        cache.writeCache("https://example.com/a", 60, "<html>a</html>")
        assertEquals("<html>a</html>", cache.readCache("https://example.com/a"))
        // 61 s is one second past the 60 s lifetime.
        age(61)
        assertNull(cache.readCache("https://example.com/a"))
        // The expired read also removed the row from the database.
        assertEquals(0, LitePal.where("sort=?", "net").count(CacheSql::class.java))
    }

    @Test
    fun minusOneNeverExpires() {
        val cache = CacheStore("net")
        cache.writeCache("https://example.com/b", -1, "b")
        age(365L * 24 * 3600)
        assertEquals("b", cache.readCache("https://example.com/b"))
        assertNull(cache.readCache("https://example.com/missing"))
    }
}
