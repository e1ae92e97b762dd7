package cn.wellalix.utils

import androidx.appcompat.app.AppCompatActivity
import cn.nr19.u.view.list.i.IListItem

/**
 * A small popup menu of [items] at (x, y) that tells [listener] the position chosen, itself and the item's text;
 * RadioMiniAction shows it.
 */
class RedioMini(
    private val items: ArrayList<String>,
    private val style: Int,
    private val listener: (Int, RedioMini, String?) -> Unit,
    private val longListener: ((Int, RedioMini, String?) -> Unit)?,
    private val width: Int,
    private val x: Float,
    private val y: Float
) : (AppCompatActivity) -> Unit {
    override fun invoke(activity: AppCompatActivity) {
        RadioMiniAction(items.map { IListItem(it) }, style, { listener(it, this, items.getOrNull(it)) },
            longListener?.let { l -> { p: Int -> l(p, this, items.getOrNull(p)) } }, width, x, y).invoke(activity)
    }
}
