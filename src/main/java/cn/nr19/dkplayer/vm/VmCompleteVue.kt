package cn.nr19.dkplayer.vm

import android.content.Context
import lib.player.core.component.VmEndView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Shown when the video has played to the end: replay from the start (btnReplay) or exit (btnExit).
 */
class VmCompleteVue(context: Context) : VmEndView(context) {
    override val showState get() = VideoView.STATE_PLAYBACK_COMPLETED

    init {
        setMessage("播放完毕")
    }
}
