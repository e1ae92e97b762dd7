package lib.player.core

import android.content.Context
import cn.nr19.dkplayer.VmController
import xyz.doikki.videoplayer.player.VideoView

/**
 * The app's video player: a DKPlayer VideoView with its VmController, remembering what it plays.
 */
class VmPlayer(context: Context) : VideoView(context) {
    /** The address playing, and its title (the download and share buttons use them). */
    var nUrl = ""
    var nTitle: String? = null
    var headers: Map<String, String>? = null
    /** Where playback started, and where it stood when an error stopped it (ms). */
    var position = 0L

    val controller = VmController(this, context)

    init {
        setVideoController(controller)
    }

    /** Plays [url] from [position] ms with the request [headers]. */
    fun play(url: String, position: Long, headers: Map<String, String>?) {
        release()
        nUrl = url
        this.position = position
        this.headers = headers
        setUrl(url, headers)
        if (position > 0) skipPositionWhenPlay(position.toInt())
        start()
    }

    override fun onError() {
        mMediaPlayer?.let { if (it.currentPosition > 0) position = it.currentPosition }
        super.onError()
    }
}
