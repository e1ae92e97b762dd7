package cn.wellalix.page.local

import app.url.parse.LinkParser
import cn.wellalix.utils.DownloadUtils
import cn.wellalix.widget.listview.ListItem

/** Permission answer for saving one selected image: when granted, the image is queued for download. */
class SelectedItemListener(val item: ListItem) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        val url = item.url ?: return
        if (granted) DownloadUtils.download(url, LinkParser.getLastPathSegment(url) ?: System.currentTimeMillis().toString() + ".jpeg")
    }
}
