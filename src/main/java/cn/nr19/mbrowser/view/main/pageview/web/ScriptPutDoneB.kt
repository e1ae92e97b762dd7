package cn.nr19.mbrowser.view.main.pageview.web

/**
 * Sets the held script state to 3; fits ()->Unit listener parameters.
 */
private class ScriptPutDoneB(private val state: cn.wellalix.page.web.c.WebScriptPutState) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        state.state = 3
    }
}
