package cn.wellalix.utils.ad

import android.net.Uri
import app.nav.util.adblock.AdRuleUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The loaded rule sources (AdFile, custom list first, then each subscription) and the lookups over
 * them. The pages reach it as AdRegistry, the rule dialogs as AdRuleManager.
 */
object AdManager {

    @JvmStatic val instance get() = this

    val files = CopyOnWriteArrayList<AdFile>()

    /** The custom rules text file. */
    val rulesPath get() = AppInfo.adblockPath + "custom.txt"

    /** Loads the custom list and every subscription, off the main thread. */
    fun inin() {
        App.runInBackground {
            files.clear()
            AdManagerInit()
        }
    }

    /** Adds a source, replacing one already loaded for the same subscription. */
    fun addFile(file: AdFile) {
        files.removeAll { it.subscribeId == file.subscribeId }
        files.add(file)
    }

    fun findFile(subscribeId: Int): AdFile? = files.firstOrNull { it.subscribeId == subscribeId }

    private fun host(url: String): String = try {
        Uri.parse(url).host?.lowercase() ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The rules of list w in every running source that a host can be found under. */
    private fun rules(w: Int, host: String, check: (AdReg) -> Boolean): AdReg? {
        val keys = AdRuleUtils.keys(host)
        for (file in files) {
            if (file.stopped) continue
            val lock = file.rwLock.readLock()
            lock.lock()
            try {
                val list = when (w) {
                    1 -> file.whiteRules
                    2 -> file.exceptRules
                    3 -> file.whiteExceptRules
                    else -> file.regularRules
                }
                for (k in keys) for (ad in AdRuleUtils.findByKey(list, k)) if (check(ad)) return ad
            } finally {
                lock.unlock()
            }
        }
        return null
    }

    /** The block rule that url, loaded by the page at pageUrl, hits; null when none or an exception rule allows it. */
    fun matchAdReg(url: String, pageUrl: String): AdReg? {
        val host = host(url)
        val pageHost = host(pageUrl)
        val reg = rules(0, host) { AdRuleUtils.matches(it, url, host, pageHost) } ?: return null
        return if (rules(1, host) { AdRuleUtils.matches(it, url, host, pageHost) } != null) null else reg
    }

    /** The element-hiding rules for the page at pageUrl, without those an exception rule lifts. */
    fun findRegs(pageUrl: String): List<AdReg>? {
        val host = host(pageUrl)
        val list = mutableListOf<AdReg>()
        rules(2, host) {
            if (AdRuleUtils.inDomains(it, host)) list.add(it)
            false
        }
        return list.filter { reg ->
            rules(3, host) { it.elementId == reg.elementId && AdRuleUtils.inDomains(it, host) } == null
        }
    }
}
