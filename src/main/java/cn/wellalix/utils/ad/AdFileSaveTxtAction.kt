/*
 * Appends an AdFile's pendingText to its source text file, updates the stored rule count and
 * rewrites the JSON cache, all under the write lock so putRule cannot add text between the append
 * and the clear.
 */
package cn.wellalix.utils.ad

import app.url.parse.TextResources
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.AdSubscribeSql
import org.litepal.LitePal

class AdFileSaveTxtAction(private val file:AdFile): () -> Unit {
    override fun invoke() {
        try{
            file.writeLock.lock()
            val filePath=if(file.subscribeId==0){
                AppInfo.adblockPath+"custom.txt"
            }else{
                val sub = LitePal.find(AdSubscribeSql::class.java, file.subscribeId.toLong())
                // A missing row returns early; pendingText is kept.
                if(sub==null)   return
                sub.size = file.countRules()
                sub.save()
                AppInfo.adblockPath+sub.name
            }
            TextResources.writeText(
                filePath,
                (TextResources.readText(filePath) ?: "") + file.pendingText
            )
            file.saveRules()
            file.pendingText=""
        }finally {
            file.writeLock.unlock()
        }
    }
}
