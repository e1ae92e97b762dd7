/*
 * Adds each parsed rule to the given AdFile and logs k and r.
 */
package cn.wellalix.utils.ad

import cn.wellalix.config.App

class AdtestTestListener (private val files:AdFile): (AdReg) -> Unit {
    override fun invoke(ad: AdReg) {
        files.addRule(ad)
        App.log("ad", ad.k, ad.r)
    }
}
