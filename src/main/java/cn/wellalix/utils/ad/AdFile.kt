/*
 * Keeps the ad-block rules of one source, custom rules for id 0 or a stored subscription for a
 * positive id, in four lists chosen by each rule's w. Construction loads them from a JSON cache
 * under dirPath, or re-parses the source text and rebuilds the cache. putRule adds rules without
 * duplicates and queues their text in pendingText for AdFileSaveTxtAction; list changes happen
 * under the shared write lock.
 */
package cn.wellalix.utils.ad

import app.nav.util.adblock.AdRuleUtils
import app.url.parse.TextResources
import com.blankj.utilcode.util.GsonUtils
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.litepal.LitePal

class AdFile(subscribeId: Int) {
    val subscribeId:Int
    val rwLock = ReentrantReadWriteLock()
    val writeLock: Lock = rwLock.writeLock()
    /**
     * w selects the list: 0 regular, 1 white, 2 except, 3 whiteExcept; putRule's binary search
     * expects each list to be ascending by k.
     */
    var regularRules = mutableListOf<AdReg>()
    var whiteRules = mutableListOf<AdReg>()
    var exceptRules = mutableListOf<AdReg>()
    var whiteExceptRules = mutableListOf<AdReg>()
    var dirPath=""
    var stopped=false
    /**
     * Rule lines added by putRule but not yet appended to the source text file.
     */
    var pendingText=""

    init {
        this.subscribeId = subscribeId
        rwLock.readLock()
        try {
            writeLock.lock()
            // A negative id matches no branch and leaves the lists and dirPath empty.
            if (subscribeId == 0) {
                this.dirPath=AppInfo.adblockPath+"custom/"
                if (!loadRules()) {
                    importFile(AppInfo.adblockPath+"custom.txt")
                }
            } else if(subscribeId>0) {
                val sub = LitePal.find(AdSubscribeSql::class.java, subscribeId.toLong())
                this.stopped=sub.stop
                this.dirPath=AppInfo.adblockPath+sub.sign+"/"
                if (sub.size <= 0 || !loadRules()) {
                    // Storing -1 first means that if the final count is never saved, the next
                    // construction sees size <= 0 and re-imports.
                    sub.size = -1
                    sub.save()
                    importFile(AppInfo.adblockPath + sub.name)
                    sub.size = countRules()
                    sub.save()
                }
            }
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * Always re-parses the source text; for a non-zero id whose row no longer exists, nothing
     * changes.
     */
    fun reload(){
        try {
            writeLock.lock()
           if(subscribeId==0){
                importFile(AppInfo.adblockPath+"custom.txt")
            }else{
               val sub = LitePal.find(AdSubscribeSql::class.java, subscribeId.toLong())
               if(sub!=null){
                   sub.size = -1
                   sub.save()
                   importFile(AppInfo.adblockPath+sub.name)
                   sub.size=countRules()
                   sub.save()
               }
            }
        } finally {
            writeLock.unlock()
        }
    }

    fun loadRules(): Boolean {
        var r: MutableList<AdReg>?
        try {
            val exists = try {
                File(dirPath+"r.json").exists()
            } catch (e: Exception) {
                false
            }
            if(!exists) return false

            r = GsonUtils.fromJson(TextResources.readText(dirPath+"r.json") ?: "", GsonUtils.getListType(AdReg::class.java))
            if (r == null) return false

            // Lists are replaced one at a time, so a false result may leave some loaded; the
            // constructor then imports, which clears all four.
            regularRules = r
            r = GsonUtils.fromJson(TextResources.readText(dirPath+"wr.json") ?: "", GsonUtils.getListType(AdReg::class.java))
            if (r == null) return false

            whiteRules = r
            r = GsonUtils.fromJson(TextResources.readText(dirPath+"e.json") ?: "", GsonUtils.getListType(AdReg::class.java))
            if (r == null) return false

            exceptRules = r
            r = GsonUtils.fromJson(TextResources.readText(dirPath+"we.json") ?: "", GsonUtils.getListType(AdReg::class.java))
            if (r == null) return false

            whiteExceptRules = r
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun saveRules():Boolean{
        try {
            val file=File(dirPath)
            if(!file.exists())    file.mkdirs()
            TextResources.writeText(dirPath+"r.json", GsonUtils.toJson(regularRules))
            TextResources.writeText(dirPath+"wr.json", GsonUtils.toJson(whiteRules))
            TextResources.writeText(dirPath+"e.json", GsonUtils.toJson(exceptRules))
            TextResources.writeText(dirPath+"we.json", GsonUtils.toJson(whiteExceptRules))
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
        return true
    }


    fun importFile(filePath: String) {
        // The old cache goes first; saveRules at the end writes a fresh one from the rebuilt
        // lists.
        TextResources.delete(dirPath)
        regularRules.clear()
        whiteRules.clear()
        exceptRules.clear()
        whiteExceptRules.clear()
        for (file in (TextResources.readText(filePath) ?: "").split("\n")) {
            AdRuleUtils.parse(file){
                it.f=subscribeId
                addRule(it)
            }
        }
        saveRules()
    }

    fun addRule(ad: AdReg) {
        try {
            writeLock.lock()
            var files=regularRules
            // Any w outside 0..3 keeps the default, regularRules.
            when (ad.w) {
                0 -> files = regularRules
                1 -> files = whiteRules
                2 -> files = exceptRules
                3 -> files = whiteExceptRules
            }
            AdRuleUtils.insert(files, ad)
        } finally {
            writeLock.unlock()
        }
    }

    fun putRule(rule: String, listener:()-> Unit) {
        try {
            // The lock is reentrant, so addRule can take it again on this thread.
            writeLock.lock()
            AdRuleUtils.parse(rule) {ad ->
                var files=regularRules
                when (ad.w) {
                    0 -> files = regularRules
                    1 -> files = whiteRules
                    2 -> files = exceptRules
                    3 -> files = whiteExceptRules
                }
                //按 k 二分查找，已存在相同规则则跳过
                var begin = 0
                var end = files.size-1
                // The search is skipped for an empty list, k 0, or k above the last key, since
                // then no equal key can exist in an ascending list; k 0 rules are never
                // deduplicated.
                if (files.isNotEmpty() && ad.k != 0L && ad.k <= files.last().k) {
                    loop@ while (begin <= end) {
                        val mid = (begin + end) / 2
                        when {
                            // Several rules can share k, so neighbours with the same key are
                            // compared too. Example: keys [3,5,5,9], ad.k 5: mid 1 matches, index
                            // 0 stops the left scan, index 2 is compared, index 3 stops the right;
                            // with no same rule the loop breaks and the rule is added.
                            ad.k == files[mid].k -> {
                                if (AdRuleUtils.isSame(files[mid], ad)) return@parse
                                var index = mid - 1
                                while (index >= 0 && ad.k == files[index].k) {
                                    if (AdRuleUtils.isSame(files[index], ad)) return@parse
                                    index--
                                }
                                index = mid + 1
                                while (index < files.size && ad.k == files[index].k) {
                                    if (AdRuleUtils.isSame(files[index], ad)) return@parse
                                    index++
                                }
                                break@loop
                            }
                            ad.k > files[mid].k -> {
                                begin = mid + 1
                            }
                            ad.k < files[mid].k -> {
                                end = mid - 1
                            }
                        }
                    }
                }
                addRule(ad)
                //写入本地txt
                pendingText += "\n" + rule
                // Called only for a newly added rule, with the write lock still held.
                listener()
            }
        } finally {
            writeLock.unlock()
        }
    }

    fun countRules():Int{
        // Total over all four lists, stored as the subscription size.
        return regularRules.size+whiteRules.size+exceptRules.size+whiteExceptRules.size
    }

}
