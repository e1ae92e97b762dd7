/*
 * Shows a four-entry menu for setting the tile icon and applies the choice to the shared
 * EditItemDialogState. The chosen index selects the branch: 0 for text, 1 for background colour, 2
 * for a local image file and 3 for a network address, in the order of docOptions. The text and
 * colour branches switch to the card view and clear item.icon. The image branches store an address
 * in item.icon and preview it through AppUtils.loadImageUrl. Nothing is saved here;
 * DialogButtonListener saves the item on Complete.
 */
package cn.wellalix.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import cn.wellalix.config.App
import cn.wellalix.widget.FileSelector
import common.util.AppUtils2 as CommonUtils
import ibuger.jizz.R
import app.url.parse.StringUtil

internal class IconPickerClickListener(private val state: AppUtils.EditItemDialogState, private val activity: Activity) : View.OnClickListener {
    override fun onClick(it: View) {
        val x = UView.getX(it)
        val y = UView.getY(it)
        val listener: (Int) -> Unit = { pos ->
            when (pos) {
                0 -> {
                    // Empty text is seeded from the first character of the name field, but only
                    // when the field has more than one character: Ab gives A, while a one-letter
                    // name leaves it empty.
                    if (state.item.iText == "" && state.tdName.text.length > 1) {
                        state.item.iText = state.tdName.text.subSequence(0, 1).toString()
                    }
                    // Confirming stores the text, shows the card, hides the image and clears
                    // item.icon, so the tile becomes a text tile.
                    DiaUtils.input(App.getString(R.string.显示文本), "", state.item.iText) { td0, _ ->
                        state.item.iText = td0
                        state.iconT.text = td0
                        state.iconT.visibility = View.VISIBLE
                        state.iconBk.visibility = View.VISIBLE
                        state.icon.visibility = View.GONE
                        state.item.icon = ""
                        if (state.item.iColor == 0) {
                            state.item.iColor = Color.parseColor(EditItemCallback.COLORS[(Math.random() * 10).toInt()])
                        }
                        // If applying the stored colour throws, a fresh random palette colour is
                        // stored and applied instead.
                        try {
                            state.iconBk.setCardBackgroundColor(state.item.iColor)
                        } catch (e: Exception) {
                            state.item.iColor = Color.parseColor(EditItemCallback.COLORS[(Math.random() * 10).toInt()])
                            state.iconBk.setCardBackgroundColor(state.item.iColor)
                        }
                    }
                }
                1 -> {
                    AppUtils.showColorDialog(state.context, state.item.iColor) { color ->
                        state.item.iColor = color
                        state.iconBk.setCardBackgroundColor(state.item.iColor)
                        if (state.item.iText == "") {
                            // With no text yet, the first character of item.name is used, not the
                            // name field; T is used when StringUtil.left returns null.
                            state.item.iText = StringUtil.left(state.item.name, 1) ?: "T"
                        }
                        state.iconT.text = state.item.iText
                        state.iconT.visibility = View.VISIBLE
                        state.iconBk.visibility = View.VISIBLE
                        state.icon.visibility = View.GONE
                        state.item.icon = ""
                    }
                }
                2 -> {
                    FileSelector.show(activity, { path: String ->
                        state.item.icon = "file:///$path"
                        if (CommonUtils.isEmpty(state.item.icon)) {
                            state.iconT.visibility = View.VISIBLE
                            state.icon.visibility = View.GONE
                        } else {
                            AppUtils.loadImageUrl(state.context, state.icon, state.item.icon)
                            state.iconT.visibility = View.GONE
                            state.icon.visibility = View.VISIBLE
                        }
                    }, "png", "jpg", "jpeg", "gif")
                }
                3 -> {
                    DiaUtils.input(App.getString(R.string.网络文件), "", state.item.icon) { td0, _ ->
                        state.item.icon = td0
                        if (CommonUtils.isEmpty(state.item.icon)) {
                            state.iconT.visibility = View.VISIBLE
                            state.icon.visibility = View.GONE
                        } else {
                            AppUtils.loadImageUrl(state.context, state.icon, td0)
                            state.iconT.visibility = View.GONE
                            state.icon.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // The order of these labels must stay aligned with indices 0 to 3 handled by listener.
        val docOptions = arrayOf(
                App.getString(R.string.显示文本),
                App.getString(R.string.背景颜色),
                App.getString(R.string.本地图标),
                App.getString(R.string.网络图标)
        )
        DiaUtils.redio_mini(docOptions.toList(), 0, listener, null, 120, x, y)
    }

}
