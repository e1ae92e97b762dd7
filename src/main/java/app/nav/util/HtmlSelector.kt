/*
 * Turns the opening tag of an HTML fragment into a CSS-like selector. The result is the tag name,
 * then each id word after "#". Only when there is no id does it add each class word after ".".
 */
package app.nav.util

import app.url.parse.StringUtil
import common.util.AppUtils2

fun String.toSelector(): String {
	// Empty input gives "", as does a fragment where neither tag-name lookup finds anything.
	return if (this == "") ""
	else {
		val htmlResult = StringUtil.textBefore(this, ">") + ">"
		//取标签名，取不到则返回空
		var selector: String = StringUtil.textBetween(htmlResult, "<", " ")
			?: StringUtil.textBetween(htmlResult, "<", ">")
			?: return ""
		val classStringTmp =
			StringUtil.textBetween(htmlResult, "class=\"", "\"")
		val id = StringUtil.textBetween(htmlResult, "id=\"", "\"")
		// Examples: '<div id="a" class="b c">' gives "div#a", the class being ignored, while '<p
		// class="b c">' gives "p.b.c".
		if (id != null) {
			if (id.contains(" ")) {
				val ids = id.split(" ").toTypedArray()
				for (classx in ids) {
					selector = """$selector#${classx.replace(" ", "")}"""
				}
			} else {
				selector = "$selector#$id"
			}
		} else if (!AppUtils2.isEmpty(classStringTmp)) {
			if (classStringTmp!!.contains(" ")) {

				val classes = classStringTmp?.split(" ")?.toTypedArray()
				for (classx in classes ?: arrayOf()) {
					selector = """$selector.${classx.replace(" ", "")}"""
				}
			} else {
				selector =
					"$selector.${classStringTmp?.replace(
						" ",
						""
					)}"
			}
		}
		selector
	}
}
