package cn.wellalix.utils

import k.b.k.d
import k.b.k.e

/**
 * Three-button message dialog where the listener gets 0, 1 or 2 for bt0, bt1 and bt2.
 */
internal class TextDialogWithNeutralAction(
    private val name: String,
    private val text: String,
    private val bt0: String?,
    private val listener: (Int) -> Unit,
    private val bt1: String?,
    private val bt2: String?
) : (e) -> Unit {

    override fun invoke(p1: e) {
        val builder = d.a(p1);
        // An empty name is skipped rather than set.
        if (name.length > 0) {
            builder.a.d = name;
        }
        builder.a.f = text;
        builder.c(bt0,DialogButtonListener(listener, which = 0));
        builder.b(bt1,DialogButtonListener(listener, which = 1));
        builder.a.k = bt2
        builder.a.l = DialogButtonListener( listener, which = 2)
        builder.e();
    }
}
