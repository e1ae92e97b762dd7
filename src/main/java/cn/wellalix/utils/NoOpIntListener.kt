/*
 * A singleton index callback that ignores the value it gets.
 */
package cn.wellalix.utils

object NoOpIntListener : (Int) -> Unit {
        override fun invoke(p1: Int) {}
    }
