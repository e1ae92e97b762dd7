package lib.core.util.adblock

import app.nav.util.adblock.AdRuleUtils
import cn.wellalix.utils.ad.AdReg

object RuleListUtils {
    /** Drops every rule of the list that is the same as reg (reg may be a copy read back from a log). */
    fun removeRule(list: MutableList<AdReg>, reg: AdReg) {
        list.removeAll { AdRuleUtils.isSame(it, reg) }
    }
}
