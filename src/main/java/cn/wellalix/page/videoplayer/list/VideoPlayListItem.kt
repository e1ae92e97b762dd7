package cn.wellalix.page.videoplayer.list

/** An entry of a video page's play list: its name and the address of its page or video. */
class VideoPlayListItem(var name: String, var url: String)
