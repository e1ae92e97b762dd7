/*
 * Forwards positive progress values to the page's player and drops zero or negative ones.
 */
package cn.wellalix.page.videoplayer

internal class ProgressSeeker(private val page: VideoPage) :
    (Int) -> Unit {
    override fun invoke(progress: Int) {
        if (progress > 0) {
            page.player.setCurPlayProgress(progress.toLong())
        }
    }
}
