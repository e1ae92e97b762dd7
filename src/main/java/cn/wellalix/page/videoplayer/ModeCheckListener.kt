/*
 * Maps the checked radio button in a mode group to a numeric playback mode on the VideoPage, then
 * syncs the page's outer mode group and clears the sibling group chosen by resetTo. The X5 choice
 * needs the web engine ready: if it isn't, a loading dialog is shown while it initialises. If that
 * fails, the page falls back to mode 1 and the default button is rechecked.
 */
package cn.wellalix.page.videoplayer

import android.widget.RadioButton
import android.widget.RadioGroup
import app.ui.ViewIds
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.AppUtils
import ibuger.jizz.R

class ModeCheckListener(private val page: VideoPage, private val resetTo: Int) :
    RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, i: Int) {
        // RadioGroup reports -1 when its check is cleared, as the clearCheck calls below cause, so
        // that event is ignored.
        if (i == -1) return
        val radioButton = group.findViewById<RadioButton>(i)
        // Only a button that is now checked goes on; an id not found in this group gives null and
        // is skipped.
        if (radioButton != null && radioButton.isChecked) {
            when (i) {
                R.id.modeApp -> {
                    page.setMode(6)
                }
                R.id.modeX5 -> {
                    if (!AppInfo.webviewReady) {
                        page.withDialog { ctx ->
                            App.showLoadingDialog()
                            AppUtils.ininX5Web(ctx, fun(x5: Boolean) {
                                App.closeLoadingDialog()
                                if (!x5) {
                                    App.showToast("启动X5失败，无法使用，X5内核为QQ浏览器内核，第三方SDK且不可控，一般情况下，不建议使用。请在设置->通用设置中切换X5内核后调试通过再使用")
                                    page.setMode(1)
                                    page.mRoot.findViewById<RadioButton>(ViewIds.modeDefault).isChecked =
                                        true
                                    page.mRoot.findViewById<RadioButton>(ViewIds.modeMx).isChecked =
                                        false
                                } else {
                                    page.setMode(2)
                                }
                            })
                        }
                    } else {
                        page.setMode(2)
                    }
                }
                R.id.modeMx -> {
                    page.setMode(7)
                }
                R.id.modeIdm -> {
                    page.setMode(8)
                }
                R.id.modeDlna -> {
                    page.setMode(4)
                }
                R.id.modeDefault -> {
                    page.setMode(1)
                }
                R.id.modeDownload -> {
                    page.setMode(5)
                }
                R.id.modeFloat -> {
                    page.setMode(3)
                }
            }
            page.modeGroup().check(i)
            // A resetTo of 0 clears the group at child index 1 and 1 clears child 0, so a check in
            // one group unchecks the other; other values clear nothing.
            when (resetTo) {
                0 -> {
                    (page.modeGroup().getChildAt(1) as RadioGroup).clearCheck()
                }
                1 -> {
                    (page.modeGroup().getChildAt(0) as RadioGroup).clearCheck()
                }
            }
        }
    }
}
