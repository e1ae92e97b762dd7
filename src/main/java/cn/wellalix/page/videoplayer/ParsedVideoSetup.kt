package cn.wellalix.page.videoplayer

import android.view.View

import cn.wellalix.config.type.State

import app.browser.page.model.PageEntry

import androidx.appcompat.app.AppCompatActivity

internal class ParsedVideoSetup(private val page: VideoPage, private val sign: String, private val url: String) :
    (AppCompatActivity) -> Unit {
    override fun invoke(ctx: AppCompatActivity) {
        page.loadingView.visibility = View.GONE
        // State changes only if this sign is still selected, but the entry below is stored either
        // way.
        if (sign == page.currentSign) {
            page.updateState(State.start, sign)
        }
        // The request headers the page was opened with (the web page's referer) go with the address.
        @Suppress("UNCHECKED_CAST")
        val line = PageEntry("0", url, page.arguments?.getSerializable("headers") as Map<String, String>?)
        // Replaces any earlier list for this sign with a single entry.
        page.sourceMap[sign] = arrayListOf(line)
        page.seekTo(page.player.curPlayPosition)
    }
}
