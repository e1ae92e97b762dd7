/*
 * Hides every page element that matches an ad rule's selector. It puts rule.elementId, escaped for
 * a double-quoted JavaScript string, into a querySelectorAll loop and runs that loop in the given
 * web view.
 */
package cn.nr19.mbrowser.view.main.pageview.web

private class HideElementRuleAction(private val rule: cn.wellalix.utils.ad.AdReg, private val web: cn.wellalix.page.web.WebKt) : kotlin.jvm.functions.Function1<android.app.Activity, kotlin.Unit> {
    override fun invoke(activity: android.app.Activity) {
        if (common.util.AppUtils2.isEmpty(rule.elementId)) return
        // setAttribute replaces each match's whole style attribute, not only display.
        val code = ("var ls = document.querySelectorAll(\"rulexxx\");\n" +
                "            if(ls.length > 0){\n" +
                "                for (var i = 0;i<ls.length;i++){\n" +
                "                    ls[i].setAttribute('style', 'display:none!important');\n" +
                "                }\n" +
                "            }")
                        .replace("rulexxx", app.url.parse.StringUtil.escape(rule.elementId,"\""))

        web.evaluateJavascript(code)
    }
}
