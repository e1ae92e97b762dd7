/*
 * Plays a URL in an embedded web player inside the page's container. It fills an HTML template
 * from assets with the escaped URL and title, and feeds the player's progress reports back to
 * page.player. It then applies the global speed and start position, loads the HTML, and shows the
 * player in place of the info frame.
 */
package cn.wellalix.page.videoplayer

import android.text.TextUtils
import android.view.View

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.frame.vue.videoplayer.VideoInfoType
import cn.wellalix.widget.X5PlayView

import app.url.parse.TextResources

import androidx.appcompat.app.AppCompatActivity

internal class X5PlaySetup(
    private val page: VideoPage,
    private val url: String,
    private val startPosition: Long
) : (AppCompatActivity) -> Unit {
    override fun invoke(it: AppCompatActivity) {
        // The view is created once and reused; the container is cleared first so it holds only
        // this view.
        if (page.x5PlayView == null) {
            page.x5PlayView = X5PlayView(it)
            page.playerContainer.removeAllViews()
            page.playerContainer.addView(page.x5PlayView)
        }
        // Fill the placeholders of the player page template
        var s = TextResources.readAsset(App.instance, "playvideo.html")
        s = if (s == null) ""  else s
        val url2 = s.replace("xxxurlxxx", TextUtils.htmlEncode(url))
            .replace("xxxtitlexxx", TextUtils.htmlEncode(page.title))
        val url = url2.replace("xxxheightxxx", "220")
        val url3 = url.replace("#CURTIME#", "0")

        page.x5PlayView!!.videoListener = (object : (VideoInfoType, Int) -> Unit {
            override fun invoke(codes: VideoInfoType, value: Int) {
                if (codes == VideoInfoType.info_progress_change) {
                    // Reports arrive in seconds and the player takes milliseconds, so 12 becomes
                    // 12000.
                    page.player.setCurPlayProgress(value * 1000L)
                }
            }
        })
        page.x5PlayView!!.setSpeed(AppInfo.videoSpeed)
        // Converts milliseconds to whole seconds; integer division turns 4500 into 4.
        page.x5PlayView!!.setStartProgress((startPosition / 1000).toInt())
        page.x5PlayView!!.onResume()
        page.x5PlayView!!.loadData(url3, "text/html", "utf-8")
        page.playerContainer.visibility = View.VISIBLE
        page.frameInfo.visibility = View.GONE
    }
}
