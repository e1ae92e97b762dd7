/*
 * Parse listener holding a parser, the URL being parsed and a video player view in public fields.
 */
package app.browser.page.model;

import cn.wellalix.frame.vue.videoplayer.VideoPlayerView;
import cn.wellalix.widget.VideoParserVue;

public final class VideoParseState implements VideoParserVue.OnParseListener {
    public VideoParserVue parser;
    public String parseUrl;
    public VideoPlayerView playerView;
}
