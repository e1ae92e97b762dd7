/*
 * Adapts a two-string listener to the three-string input callback by dropping the third text.
 */
package cn.wellalix.utils

internal class InputForwarder(
    private val listener: (String, String) -> Unit
) : (String, String, String) -> Unit {

    override fun invoke(td0: String, td1: String, td2: String) {
        listener(td0, td1)
    }
}
