package app.nav.util

import java.util.regex.Pattern

/** Userscript @match / @include patterns, where "*" stands for any text. */
object UrlMatcher {
    /**
     * Whether url fits rule: the whole address, or any part of it when partial is true.
     * A "*" scheme stands for http and https only.
     */
    fun match(url: String, rule: String, partial: Boolean): Boolean {
        val sb = StringBuilder()
        var r = rule.trim()
        if (r.startsWith("*://")) {
            sb.append("https?://")
            r = r.substring(4)
        } else Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").find(r)?.let {
            sb.append(Pattern.quote(it.value))
            r = r.substring(it.value.length)
        }
        // "*.host" after a scheme also takes the bare host.
        if (sb.isNotEmpty() && r.startsWith("*.")) {
            sb.append("([^/]*\\.)?")
            r = r.substring(2)
        }
        for (part in r.split("*").withIndex()) {
            if (part.index > 0) sb.append(".*")
            if (part.value.isNotEmpty()) sb.append(Pattern.quote(part.value))
        }
        val matcher = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE).matcher(url)
        return if (partial) matcher.find() else matcher.matches()
    }
}
