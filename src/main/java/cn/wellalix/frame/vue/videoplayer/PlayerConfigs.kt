package cn.wellalix.frame.vue.videoplayer

/** What a video screen tells its players (VideoPlayerView.getConfigs); nothing is read from it yet. */
class PlayerConfigs
