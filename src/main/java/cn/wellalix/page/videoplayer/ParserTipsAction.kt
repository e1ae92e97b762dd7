/*
 * Updates the VideoPage's tips bar for a parse state: it sets the bar height to 30 dp, then shows
 * waiting, error or idle text and starts or stops a tick timer. The timer is stored on the page,
 * built on the first Prepare and started again on each later one; Success and Error stop it.
 */
package cn.wellalix.page.videoplayer

import android.annotation.SuppressLint
import app.url.parse.KeyboardUtils as DensityUtils
import cn.nr19.utils.TickTimer
import cn.wellalix.config.type.State
import androidx.appcompat.app.AppCompatActivity

class ParserTipsAction(
    private val page: VideoPage,
    private val state: State,
    private val sign: String,
    private val tips: String?
) :
    ((AppCompatActivity) -> Unit) {
    override fun invoke(it: AppCompatActivity) {
        page.tipsView().apply {
            layoutParams.height = DensityUtils.dp2px(it, 30)
        }
        when (state) {
            State.Idle -> {
                // Idle tips are shown only while the play list is empty, so a list that already
                // has items keeps its current text.
                if (page.videoList().list.size > 0) return
                page.tipsText = tips
                page.tipsView().text = tips
            }
            State.Prepare -> {
                page.tipsText = "正在解析视频，请稍等"
                page.tipsView().text = page.tipsText
                // The parser is created once and reused, so the listener reads the current sign.
                if (page.parser == null) {
                    page.parser = TickTimer()
                    page.parser?.listener = object : TickTimer.Listener {
                        @SuppressLint("SetTextI18n")
                        override fun onTick(interval: Int) {
                            page.withDialog {
                                // The tick updates text only while the current sign has no parse result yet.
                                if (page.parsedSigns[page.currentSign] == null) {
                                    if (page.tipsText != null)
                                        page.tipsView().text = " $interval ${page.tipsText}"
                                }
                                // Once the tick count passes 6, the message becomes a longer hint
                                // that the next tick prints after the count; for example, tick 7
                                // sets it and tick 8 shows " 8 " followed by the hint.
                                if (interval > 6) {
                                    page.tipsText =
                                        "若长时间无法取到真实地址，建议长按播放项目选择网页打开查看详细情况，若网站含视频但这里并没解析到，请修改轻站真实地址匹配配置。"
                                }
                            }
                        }

                        override fun onStop() {

                        }
                    }
                }
                page.parser?.apply {
                    try {
                        // start(0, 1000) runs on every Prepare, and any exception is printed
                        // rather than passed on.
                        start(0, 1000)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            State.Success -> {
                // Success clears the stored text without touching the bar, so if the timer fires
                // again its null check leaves the bar unchanged.
                page.tipsText = null
                page.parser?.stop()
            }
            State.Error -> {
                page.tipsText = "解析视频地址失败，点击播放项目可再次解析，建议长按播放项目后《网页打开》查看网页情况。"
                page.tipsView().text = page.tipsText
                page.parser?.stop()
            }
            else -> {}
        }
    }
}
