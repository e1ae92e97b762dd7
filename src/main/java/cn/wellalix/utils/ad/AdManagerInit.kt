/*
 * Registers the custom rule source first, then one AdFile per stored subscription; each
 * constructor may re-parse its text file before addFile runs.
 */
package cn.wellalix.utils.ad

import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.utils.ad.AdManager as AdFileHolder
import org.litepal.LitePal

object AdManagerInit: () -> Unit{
    override fun invoke() {
        AdFileHolder.instance.addFile(AdFile(0))  //自定义广告屏蔽
        //远程订阅
        for(sub in LitePal.findAll(AdSubscribeSql::class.java)){
            AdFileHolder.instance.addFile(AdFile(sub.id))
        }
    }
}
