/*
 * Writes the given rate into the speed button label through the browser activity; 1.5f appears as
 * 1.5.
 */
package cn.wellalix.page.videoplayer

import cn.wellalix.config.App

internal class SpeedLabelUpdater(private val page: VideoPage) :
    (Float) -> Unit {
    override fun invoke(speed: Float) {
        App.withBrowserActivity({
            page.btnSpeed.text = String.format("倍速：%s", speed.toString())
        })
    }
}
