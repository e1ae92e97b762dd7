package cn.wellalix.frame.vue.videoplayer

/** What a player reports to its listener, with a number: the playing position, or the full-screen state. */
enum class VideoInfoType { info_progress_change, info_fullscreen_change }
