package app.url.parse

/**
 * Text helpers. The cutting ones give null when the text is null or the mark is not in it.
 */
object StringUtil {

    /** The text before the first [mark]. */
    @JvmStatic
    fun textBefore(s: String?, mark: String): String? = textBeforeFrom(s, 0, mark)

    /** The text before the first [mark] found at or after index [from]. */
    fun textBeforeFrom(s: String?, from: Int, mark: String): String? {
        val i = s?.indexOf(mark, from) ?: -1
        return if (i < 0) null else s!!.substring(0, i)
    }

    /** The text after the first [mark]. */
    fun textAfter(s: String?, mark: String): String? {
        val i = s?.indexOf(mark) ?: -1
        return if (i < 0) null else s!!.substring(i + mark.length)
    }

    /** The text before the last [mark]. */
    fun textBeforeLast(s: String?, mark: String): String? {
        val i = s?.lastIndexOf(mark) ?: -1
        return if (i < 0) null else s!!.substring(0, i)
    }

    /** The text after the last [mark]. */
    fun textAfterLast(s: String?, mark: String): String? {
        val i = s?.lastIndexOf(mark) ?: -1
        return if (i < 0) null else s!!.substring(i + mark.length)
    }

    /** The text between the first [left] and the next [right] after it. */
    fun textBetween(s: String?, left: String, right: String): String? = textBefore(textAfter(s, left), right)

    /** The first [n] characters, or null when the text is shorter. */
    fun left(s: String?, n: Int): String? = if (s == null || s.length < n) null else s.substring(0, n)

    /** The first match of [regex]. */
    @JvmStatic
    fun firstMatch(s: String?, regex: String): String? = if (s == null) null else Regex(regex).find(s)?.value

    /** The whole first match of [regex] followed by its groups (an unmatched group gives ""). */
    fun matchGroups(s: String?, regex: String): MutableList<String>? =
        if (s == null) null else Regex(regex).find(s)?.groupValues?.toMutableList()

    /** The number in [s], or 0 when it is not one. */
    fun toInt(s: String?): Int = s?.toIntOrNull() ?: 0

    /** [text] with the selection from [start] to [end] replaced by [insert]. */
    @JvmStatic
    fun replaceSelection(text: String, insert: String, start: Int, end: Int): String = text.replaceRange(start, end, insert)

    /** [s] with a backslash put before each of the characters in [chars]. */
    fun escape(s: String, chars: String): String = chars.fold(s) { r, c -> r.replace("$c", "\\$c") }
}
