package cn.wellalix.config.item

/** An entry of a video player's play list (VideoPlayerView.setPlayList). */
class OItems
