package cn.wellalix.config.type

/** The gesture the bottom bar is following: none yet, a sideways swipe, or an upward one. */
enum class OnTouchType { N, toLeft, toUp }
