package cn.wellalix.utils

import app.url.parse.KeyboardUtils
import app.url.parse.StringUtil
import app.url.parse.TextResources
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.utils.ad.AdFile
import cn.wellalix.utils.ad.AdManager
import ibuger.jizz.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.litepal.LitePal

/**
 * Installs extensions. An extension (a .mqz / .mtxt file or a code typed in the search box) is either
 * a user script (its text, or a mapi:js/ address) or an ad-rule subscription (a mapi:ad/ address).
 */
class ExtendUtils {

    companion object {
        @JvmField val instance = ExtendUtils()

        /** Installs the extension a file holds. */
        fun install(content: String) {
            val text = content.trim()
            if (text.startsWith("mapi:")) Manager.open(text) else instance.addScript(text)
        }

        /**
         * Checks whether code is an extension: onFound gets its type (1 script, 2 subscription) and
         * a callback that installs it again when it is installed already; otherwise it is installed and
         * done gets its type, or null when code is no extension.
         */
        fun checkExtend(code: String, onFound: (Int, () -> Unit) -> Unit, done: (Any?) -> Unit) {
            val text = code.trim()
            val type = when {
                text.startsWith("mapi:ad/") -> 2
                text.startsWith("mapi:js/") || text.contains("==UserScript==") -> 1
                else -> 0
            }
            if (type == 0) {
                done(null)
                return
            }
            val installed = if (type == 2) {
                val name = StringUtil.textAfterLast(StringUtil.textBefore(text, "?") ?: text, "/") ?: ""
                LitePal.where("name=?", name).count(AdSubscribeSql::class.java) > 0
            } else {
                !text.startsWith("mapi:") && ScriptUtils.findScript(ScriptUtils.parseScript(text).sign) != null
            }
            if (installed) {
                onFound(type) { install(text) }
            } else {
                install(text)
                done(type)
            }
        }
    }

    /** GETs a text file; a failed request throws. */
    private fun download(url: String): String {
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) throw IllegalStateException("HTTP ${it.code}")
            return it.body!!.string()
        }
    }

    /** Installs a user script from its code or from the address of its file. */
    fun addScript(data: String) {
        App.runInBackground {
            try {
                val code = if (data.startsWith("http")) download(data) else data
                val item = ScriptUtils.parseScript(code)
                if (item.name.isBlank()) throw IllegalArgumentException(App.getString(R.string.getNameError))
                App.runOnUiAsync {
                    ScriptUtils.createScript(item) {
                        if (it) App.showToast(App.getString(R.string.complete))
                    }
                }
            } catch (e: Exception) {
                DiaUtils.showTextDialog(App.getString(R.string.err_load) + "\n\n" + e)
            }
        }
    }

    /**
     * Subscribes to the rule list at url under the file name name: downloads it, saves the file and its
     * AdSubscribeSql row, and loads it. Returns the address of the ad-block settings page.
     */
    fun installAd(name: String, url: String): String {
        App.runInBackground {
            try {
                val text = download(url)
                TextResources.writeText(AppInfo.adblockPath + name, text)
                val sub = LitePal.where("name=?", name).findFirst(AdSubscribeSql::class.java) ?: AdSubscribeSql()
                sub.name = name
                sub.sign = KeyboardUtils.getMD5(name)
                // 0 makes AdFile parse the new text again.
                sub.size = 0
                sub.save()
                AdManager.addFile(AdFile(sub.id))
                App.showToast(App.getString(R.string.complete))
            } catch (e: Exception) {
                DiaUtils.showTextDialog(App.getString(R.string.err_load) + "\n\n" + e)
            }
        }
        return ":setup/ad"
    }
}
