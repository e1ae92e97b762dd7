/*
 * Shows image links gathered either from another page's resource log or from plain text. The user
 * taps images to select them, and the title keeps a count of selected out of total. The same list
 * object backs the adapter, so loadImages changes it in place and then notifies. The count and the
 * select-all box are brought up to date by refreshSelectState after item taps and loads.
 */
package cn.wellalix.page.local

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.OpenablePage
import app.ui.list.SelectAllListener
import app.url.parse.LinkParser
import cn.wellalix.config.App
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.Manager
import cn.wellalix.widget.listview.ListItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ibuger.jizz.R
import app.ui.list.ImageManagerClickListener

/**
 * The images of a page (m:images/<sign>, or ?text= with image links): a grid (style 0) or a list
 * (style 1); tapping selects, and the selected images can be saved. The select-all box marks all.
 */
class ImageManagerLpage(context: Context) : OpenablePage(context, null) {

    /**
     * This list backs the adapter directly, so it is cleared and refilled in place rather than
     * replaced.
     */
    val list = ArrayList<ListItem>()
    var style = 0
    var batchX = false
    /**
     * The number of selected images; each tap changes it by one, and each load resets it to 0.
     */
    var selectSize = 0
    var adapter: RecyclerView.Adapter<*>? = null
    private val listView: RecyclerView
    private val checkAll: CheckBox

    init {
        View.inflate(context, R.layout.lpage_images, this)
        listView = findViewById<RecyclerView>(R.id.listView)!!
        checkAll = findViewById<CheckBox>(R.id.checkSelectAll)!!
        checkAll.setOnCheckedChangeListener(SelectAllListener(this))
        // The mode and download buttons share one listener class, told apart by the code 0 or 1.
        findViewById<View>(R.id.btnMode)!!.setOnClickListener(ImageManagerClickListener(0, this))
        findViewById<View>(R.id.btnDownload)!!.setOnClickListener(ImageManagerClickListener(1, this))
        val nAdapter = object : BaseQuickAdapter<ListItem, BaseViewHolder>(R.layout.item_image, list) {
            override fun convert(helper: BaseViewHolder, item: ListItem) {
                Glide.with(mContext).load(item.url).into(helper.getView<ImageView>(R.id.img))
                helper.setText(R.id.name, item.name)
                helper.getView<TextView>(R.id.name).visibility = if (style == 1) View.VISIBLE else View.GONE
                helper.getView<CheckBox>(R.id.check).isChecked = item.isSelected
            }
        }
        nAdapter.setOnItemClickListener { _, _, position ->
            val item = list[position]
            item.isSelected = !item.isSelected
            // The count follows each flip, so selecting and then unselecting the same image leaves
            // it unchanged.
            selectSize += if (item.isSelected) 1 else -1
            nAdapter.notifyItemChanged(position)
            refreshSelectState()
        }
        nAdapter.setOnItemLongClickListener { _, _, position ->
            Manager.open(list[position].url ?: "")
            true
        }
        adapter = nAdapter
        listView.adapter = nAdapter
        switchStyle(0)
    }

    fun switchStyle(style: Int) {
        this.style = style
        // Style 0 is a grid of three columns; any other value gives a single-column list.
        listView.layoutManager = if (style == 0) GridLayoutManager(context, 3) else LinearLayoutManager(context)
    }

    /** Shows how many are selected and keeps the select-all box in step, except during a bulk change. */
    fun refreshSelectState() {
        findViewById<TextView>(R.id.ttTitle)!!.text = "$selectSize/${list.size}"
        if (!batchX) {
            batchX = true
            // The listener is detached while the box is set, so this update does not act like a
            // user's select-all. With 5 of 5 selected the box is ticked; with 0 of 0 it stays
            // clear.
            checkAll.setOnCheckedChangeListener(null)
            checkAll.isChecked = list.isNotEmpty() && selectSize == list.size
            checkAll.setOnCheckedChangeListener(SelectAllListener(this))
            batchX = false
        }
    }

    /** sign is a page's sign (its resource log gives the images) or a text holding image links. */
    fun loadImages(sign: String) {
        // A LinkedHashSet drops repeated links but keeps the order in which they were first seen.
        val urls = LinkedHashSet<String>()
        // A missing page or a lookup that throws gives null, which sends the sign to the text
        // branch.
        val content = try {
            App.currentActivity?.getCurrentWindow()?.findPageBySign(sign)?.getPageContent("logcat")
        } catch (e: Exception) {
            null
        }
        if (content != null) {
            // JSON that fails to parse yields no images; it does not fall back to scanning text.
            val data = try {
                Gson().fromJson<MutableList<WebResItem>>(content, object : TypeToken<MutableList<WebResItem>>() {}.type)
            } catch (e: Exception) {
                null
            }
            data?.forEach {
                if (LinkParser.getUrlExtension(it.url) in IMAGE_TYPES) urls.add(it.url)
            }
        } else {
            // Without page content, the sign itself is scanned for http or https links, each
            // ending at whitespace, a quote or an angle bracket. The same link given twice yields
            // one item.
            Regex("https?://[^\\s\"'<>]+").findAll(sign).forEach { urls.add(it.value) }
        }
        list.clear()
        // Each row is named by the link's last path segment, or by the whole link when there is
        // none.
        urls.forEach { list.add(ListItem(LinkParser.getLastPathSegment(it) ?: it, "", it)) }
        selectSize = 0
        adapter?.notifyDataSetChanged()
        refreshSelectState()
    }

    companion object {
        val IMAGE_TYPES = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "svg", "ico")
    }
}
