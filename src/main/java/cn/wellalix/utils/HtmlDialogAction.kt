package cn.wellalix.utils

import android.text.Html

import cn.wellalix.config.App
import ibuger.jizz.R
import k.b.k.d
import k.b.k.e

class HtmlDialogAction(
    private val text: String
) : (e) -> Unit {

    override fun invoke(aty: e) {
        val builder = d.a(aty)
        // text is parsed as HTML, so markup renders instead of showing raw tags.
        val html = Html.fromHtml(text)
        builder.a.f = html
        // The confirm label gets a click listener that does nothing.
        builder.a.g = App.getString(R.string.confirm)
        builder.a.h = NoOpClickListener.instance
        builder.e()
    }

}
