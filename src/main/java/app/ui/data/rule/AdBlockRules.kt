package app.ui.data.rule

import cn.wellalix.utils.ad.AdFilePutAction
import cn.wellalix.utils.ad.AdManager

object AdBlockRules {
    /** Adds a rule line to the custom list (subscription 0) and saves it to its text and JSON files. */
    fun addRule(rule: String) {
        AdManager.findFile(0)?.let { it.putRule(rule, AdFilePutAction(it)) }
    }
}
