/*
 * Turns HTML or JSON source into trees of CodeFormatItem, with level counting depth from 0.
 * parseHtml walks Jsoup's node tree, making one item per element, with its opening tag as text and
 * its outer HTML as code, and one per non-blank text node. parseJson reads one value and recurses
 * into objects and arrays, labelling each child by key or index; input that fails to parse gives a
 * single item holding the raw code.
 */
package app.main.code.format

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

/** One line of a formatted code tree: the text shown, the code it stands for and its children. */
class CodeFormatItem(val level: Int, val text: String, var code: String) {
    val children = ArrayList<CodeFormatItem>()
    /**
     * Items start expanded, so a fresh tree shows every level.
     */
    var expanded = true
}

/** Builds the HTML and JSON trees that CodeFormatListView shows. */
object CodeFormatter {

    fun parseHtml(code: String): List<CodeFormatItem> {
        val doc = Jsoup.parse(code)
        val list = ArrayList<CodeFormatItem>()
        // Jsoup wraps the input in html, head and body, so the top level is normally one html
        // item.
        doc.childNodes().forEach { htmlNode(it, 0)?.let(list::add) }
        return list
    }

    private fun htmlNode(node: Node, level: Int): CodeFormatItem? {
        if (node is TextNode) {
            val text = node.text().trim()
            return if (text.isEmpty()) null else CodeFormatItem(level, text, text)
        }
        // Comments, doctypes and other node kinds are dropped, along with anything under them.
        if (node !is Element) return null
        val attrs = node.attributes().joinToString("") { " ${it.key}=\"${it.value}\"" }
        val item = CodeFormatItem(level, "<${node.tagName()}$attrs>", node.outerHtml())
        node.childNodes().forEach { htmlNode(it, level + 1)?.let(item.children::add) }
        return item
    }

    fun parseJson(code: String): List<CodeFormatItem> {
        val list = ArrayList<CodeFormatItem>()
        try {
            // Only the first value is read, so text after it is ignored; a bare word comes back as
            // a string rather than failing.
            list.add(jsonValue(null, JSONTokener(code.trim()).nextValue(), 0))
        } catch (e: Exception) {
            list.add(CodeFormatItem(0, code, code))
        }
        return list
    }

    private fun jsonValue(key: String?, value: Any?, level: Int): CodeFormatItem {
        val head = if (key == null) "" else "$key: "
        return when (value) {
            is JSONObject -> CodeFormatItem(level, head + "{${value.length()}}", value.toString(2)).apply {
                value.keys().forEach { children.add(jsonValue(it, value.opt(it), level + 1)) }
            }
            is JSONArray -> CodeFormatItem(level, head + "[${value.length()}]", value.toString(2)).apply {
                for (i in 0 until value.length()) children.add(jsonValue("[$i]", value.opt(i), level + 1))
            }
            else -> CodeFormatItem(level, head + value.toString(), value.toString())
        }
    }
}
