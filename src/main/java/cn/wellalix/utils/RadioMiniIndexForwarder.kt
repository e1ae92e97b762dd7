/*
 * Turns a tapped index into the index plus that item's name, sending a null name as "".
 */
package cn.wellalix.utils

import cn.nr19.u.view.list.i.IListItem

internal class RadioMiniIndexForwarder(
    private val listener: (Int, String) -> Unit,
    private val ls: List<IListItem>
) : (Int) -> Unit {

    override fun invoke(i: Int) {
        listener.invoke(i, ls[i].name ?: "")
    }
}
