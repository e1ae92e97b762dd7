package cn.wellalix.utils

import k.b.k.d
import k.b.k.e

/**
 * Message dialog where bt0 reports 0 to the listener and bt1, if given, reports 1.
 */
internal class TextDialogAction(
    private val name: String?,
    private val text: String,
    private val bt0: String,
    private val listener: (Int) -> Unit,
    private val bt1: String?
) : (e) -> Unit {

    override fun invoke(p0: e) {
        val alBuilder = d.a(p0)
        // A null name is skipped, so nothing is set for it.
        if(name!=null) {
            alBuilder.a.d = name
        }
        alBuilder.a.f = text
        alBuilder.c(bt0,DialogButtonListener(listener, which = 0));
        if (bt1 != null) {
            alBuilder.a.i = bt1
            alBuilder.a.j = DialogButtonListener(listener, which = 1)
        }
        alBuilder.e();
    }
}
