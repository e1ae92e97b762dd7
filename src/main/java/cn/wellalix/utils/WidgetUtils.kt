package cn.wellalix.utils

import android.os.Bundle
import cn.wellalix.config.App
import cn.wellalix.dialog.FanyiDialog
import cn.nr19.u.view.list.i.IListItem

/**
 * Small widgets opened from the menu and the video pages: cast, share, translate and the user-agent picker.
 */
object WidgetUtils {

    /** Opens the cast dialog for the video [url]. */
    fun dlna(name: String, url: String) = App.withBrowserActivity(WidgetUtilsDlnaAction(name, url))

    fun share() = App.withBrowserActivity(WidgetUtilsShareAction)

    /** Opens the translate dialog with [text] (the selected text, or "" to type one). */
    fun fanyi(text: String) = App.withBrowserActivity(WidgetUtilsFanyiAction(FanyiDialog().apply { arguments = Bundle().apply { putString("text", text) } }))

    fun userAgentListener(list: MutableList<IListItem>): (Int) -> Unit = WidgetUtilsUaPicker(list)
}
