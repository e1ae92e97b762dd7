/*
 * putRule listener that hands the text flush to App.runInBackground.
 */
package cn.wellalix.utils.ad

import cn.wellalix.config.App

class AdFilePutAction(private val file:AdFile): () -> Unit {
    override fun invoke() {
        App.runInBackground(AdFileSaveTxtAction(file))  //保存至本地txt
    }
}
