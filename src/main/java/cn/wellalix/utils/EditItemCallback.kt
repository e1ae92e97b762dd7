/*
 * Builds the home-tile editor from a BrowserActivity: it inflates the layout, fills the title,
 * name and address from the item and previews the icon. The preview is either a coloured card with
 * short text or an image loaded through AppUtils.loadImageUrl. The views, item and callback are
 * then bundled into an EditItemDialogState and passed with the root view to DiaUtils.newView.
 */
package cn.wellalix.utils

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.sql.HomeItemSql
import ibuger.jizz.R

class EditItemCallback(val title: String, val item: HomeItemSql, val completeCallback: (HomeItemSql) -> Unit) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        val root = FrameLayout.inflate(activity, R.layout.lpage_home_edititem, null)
        val tdName = root.findViewById(R.id.tdName) as EditText
        val tdUrl = root.findViewById(R.id.tdUrl) as EditText
        root.findViewById<TextView>(R.id.ttTitle).text = title
        // When title is exactly 编辑 the button reads 确定; any other title is reused as the button
        // text.
        root.findViewById<TextView>(R.id.btnComplete).text = if (title == "编辑") "确定" else title
        tdName.setText(item.name)
        tdUrl.setText(item.url)

        val textImg = root.findViewById<TextView>(R.id.textimg)
        val img = root.findViewById<ImageView>(R.id.img)
        val imgback = root.findViewById<CardView>(R.id.imgback)


        // An empty icon means a text tile. Missing text defaults to the first character of the
        // name, and a zero colour becomes a random palette entry. These defaults are written into
        // item itself, so they are saved if the user completes.
        if (item.icon == "") {
            img.visibility = View.GONE
            textImg.visibility = View.VISIBLE
            imgback.visibility = View.VISIBLE
            if (item.iText == "" && item.name.isNotEmpty()) {
                item.iText = item.name.substring(0, 1)
            }
            if (item.iColor == 0) {
                // Math.random()*10 lies in [0,10), so toInt gives an index from 0 to 9, covering
                // all ten COLORS entries.
                item.iColor = Color.parseColor(COLORS[(Math.random() * 10).toInt()])
            }

            imgback.setCardBackgroundColor(item.iColor)
            textImg.text = item.iText
        } else {
            img.visibility = View.VISIBLE
            textImg.visibility = View.GONE
            imgback.visibility = View.GONE
            AppUtils.loadImageUrl(activity, img, item.icon)
        }
        val state = AppUtils.EditItemDialogState(root, tdName, tdUrl, textImg, imgback, img, activity, completeCallback, item)
        DiaUtils.newView(root, state)
    }

    companion object {
        /**
         * Ten #AARRGGBB strings, indexed 0 to 9 by the random picks here and in
         * IconPickerClickListener.
         */
        internal val COLORS = arrayOf("#F09C9C9C", "#F0913F84", "#F0DF294F", "#F0FEAB45", "#F0FE844F", "#F08F8AF3", "#F00086F1", "#F0BB683C", "#F0D9AF6C", "#F0828EBA")
    }
}
