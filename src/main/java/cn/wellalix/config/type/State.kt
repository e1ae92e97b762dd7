package cn.wellalix.config.type

/** Load stages of a page (start, body, complete) and of a video source (ing, error; Idle to Success or Error while parsing). */
enum class State { start, body, complete, ing, error, Idle, Prepare, Success, Error }
