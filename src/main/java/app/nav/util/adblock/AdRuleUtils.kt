package app.nav.util.adblock

import app.url.parse.LinkParser
import cn.wellalix.utils.ad.AdReg
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * Adblock Plus rule lines to AdReg and back to matches.
 * a is the line, w its list (0 block, 1 "@@" exception, 2 "##" element hiding, 3 "#@#" its exception),
 * r the address pattern as a regex, e the CSS selector, g / gn the domains ("|"-joined) it is limited
 * to / kept from, p 1 for "$third-party" and 2 for "$~third-party", and k the hash of the one domain the
 * rule is bound to ("||host^" or "host##"), 0 when it has none. Lists are kept sorted by k.
 */
object AdRuleUtils {

    private val patterns = ConcurrentHashMap<String, Pattern>()

    /** Calls back with the rule of a line; comments, headers and unsupported lines give nothing. */
    fun parse(line: String, listener: (AdReg) -> Unit) {
        val s = line.trim()
        if (s.isEmpty() || s.startsWith("!") || s.startsWith("[")) return
        val ad = AdReg()
        ad.a = s
        val hide = s.indexOf("#@#").takeIf { it >= 0 } ?: s.indexOf("##")
        if (hide >= 0) {
            ad.w = if (s.startsWith("#@#", hide)) 3 else 2
            ad.elementId = s.substring(hide + if (ad.w == 3) 3 else 2).trim()
            if (ad.elementId.isEmpty()) return
            setDomains(ad, s.substring(0, hide).split(","))
            if (!ad.g.contains("|") && ad.g.isNotEmpty()) ad.k = key(ad.g)
            listener(ad)
            return
        }
        if (s.contains("#?#") || s.contains("#$#")) return
        var rule = s
        if (rule.startsWith("@@")) {
            ad.w = 1
            rule = rule.substring(2)
        }
        val d = rule.lastIndexOf('$')
        if (d >= 0 && !(rule.startsWith("/") && rule.endsWith("/"))) {
            for (option in rule.substring(d + 1).split(",")) {
                when {
                    option == "third-party" -> ad.p = 1
                    option == "~third-party" -> ad.p = 2
                    option.startsWith("domain=") -> setDomains(ad, option.substring(7).split("|"))
                    // Rules that rewrite rather than block are not taken.
                    option.substringBefore("=") in setOf("csp", "redirect", "redirect-rule", "rewrite", "removeparam", "replace", "popup") -> return
                }
            }
            rule = rule.substring(0, d)
        }
        if (rule.isEmpty()) return
        ad.r = if (rule.length > 2 && rule.startsWith("/") && rule.endsWith("/")) {
            rule.substring(1, rule.length - 1)
        } else {
            toRegex(rule, ad)
        }
        try {
            pattern(ad.r)
        } catch (e: Exception) {
            return
        }
        listener(ad)
    }

    private fun setDomains(ad: AdReg, domains: List<String>) {
        val g = mutableListOf<String>()
        val gn = mutableListOf<String>()
        for (d in domains.map { it.trim() }.filter { it.isNotEmpty() }) {
            if (d.startsWith("~")) gn.add(d.substring(1)) else g.add(d)
        }
        ad.g = g.joinToString("|")
        ad.gn = gn.joinToString("|")
    }

    /** "||" anchors a domain, "|" the start or end, "*" is any text and "^" a separator. */
    private fun toRegex(rule: String, ad: AdReg): String {
        var s = rule
        val sb = StringBuilder()
        if (s.startsWith("||")) {
            s = s.substring(2)
            sb.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?")
            val host = s.takeWhile { it !in "^/|?:*" }
            if (host.contains(".") && !host.endsWith(".") && s.getOrNull(host.length) != '*') ad.k = key(host)
        } else if (s.startsWith("|")) {
            s = s.substring(1)
            sb.append("^")
        }
        val end = s.endsWith("|")
        if (end) s = s.substring(0, s.length - 1)
        for (c in s) {
            when (c) {
                '*' -> sb.append(".*")
                '^' -> sb.append("([^\\w\\-.%]|$)")
                else -> if (c.isLetterOrDigit()) sb.append(c) else sb.append('\\').append(c)
            }
        }
        if (end) sb.append("$")
        return sb.toString()
    }

    /** The k of a domain: its hash, never 0, which marks rules bound to no domain. */
    fun key(host: String): Long = host.lowercase().hashCode().toLong().let { if (it == 0L) 1L else it }

    private fun pattern(r: String): Pattern = patterns.getOrPut(r) { Pattern.compile(r, Pattern.CASE_INSENSITIVE) }

    /** Puts ad into the list, which stays sorted by k. */
    fun insert(list: MutableList<AdReg>, ad: AdReg) {
        list.add(lowerBound(list, ad.k + 1), ad)
    }

    /** The index of the first rule whose k is not below k. */
    private fun lowerBound(list: List<AdReg>, k: Long): Int {
        var begin = 0
        var end = list.size
        while (begin < end) {
            val mid = (begin + end) / 2
            if (list[mid].k < k) begin = mid + 1 else end = mid
        }
        return begin
    }

    /** The rules of a sorted list whose k is k. */
    fun findByKey(list: List<AdReg>, k: Long): List<AdReg> {
        val from = lowerBound(list, k)
        var to = from
        while (to < list.size && list[to].k == k) to++
        return list.subList(from, to)
    }

    fun isSame(a: AdReg, b: AdReg): Boolean =
        a.w == b.w && a.k == b.k && a.p == b.p && a.r == b.r && a.elementId == b.elementId && a.g == b.g && a.gn == b.gn

    /** The keys a host can be found under: 0 and the host with each of its parent domains. */
    fun keys(host: String): List<Long> {
        val list = mutableListOf(0L)
        var h = host
        while (h.contains(".")) {
            list.add(key(h))
            h = h.substringAfter(".")
        }
        return list
    }

    /** Whether the rule's domain limits allow a page on host. */
    fun inDomains(ad: AdReg, host: String): Boolean {
        fun has(domains: String) = domains.split("|").any { it.isNotEmpty() && (host == it || host.endsWith(".$it")) }
        if (ad.gn.isNotEmpty() && has(ad.gn)) return false
        return ad.g.isEmpty() || has(ad.g)
    }

    /** Whether an address rule hits url, a resource of a page on pageHost. */
    fun matches(ad: AdReg, url: String, host: String, pageHost: String): Boolean {
        if (!inDomains(ad, pageHost)) return false
        if (ad.p != 0 && pageHost.isNotEmpty()) {
            // Hosts of one site (its main domain, as LinkParser takes it) are first party to each other.
            fun site(h: String) = LinkParser.extractDomain("$h/").ifEmpty { h }
            val third = site(host) != site(pageHost)
            if (third != (ad.p == 1)) return false
        }
        return try {
            pattern(ad.r).matcher(url).find()
        } catch (e: Exception) {
            false
        }
    }
}
