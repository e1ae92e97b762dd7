package cn.wellalix.page.videoplayer

import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.Manager
import app.url.parse.KeyboardUtils
import ibuger.jizz.R

/** What the video page does with an address: show it, open it in a new page, copy it. */
internal object AppUtils {
    fun showContent(text: String) = DiaUtils.showTextDialog(text)

    fun openLink(url: String) = Manager.open(url)

    fun copy(text: String) {
        KeyboardUtils.copyText(App.context, text)
        App.showToast(App.getString(R.string.tipsCopyComplete))
    }
}
