package cn.wellalix.utils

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

    /** Opens the translate dialog (the text to translate, if any, is typed there). */
    fun fanyi(text: String) = App.withBrowserActivity(WidgetUtilsFanyiAction(FanyiDialog()))

    fun userAgentListener(list: MutableList<IListItem>): (Int) -> Unit = WidgetUtilsUaPicker(list)
}
