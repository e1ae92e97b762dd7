/*
 * Lays out tag views in wrapping rows and keeps them matched to a list of ListItem entries.
 * addItems inflates one view per item from the layout set by applyStyle, so applyStyle must run
 * first; it then wires click and long-click handlers and adds the view as a child. onMeasure sorts
 * the children into rows and records each row's views, width and height, and onLayout places the
 * children from those records. The selection is a single index in mCutSelectItem, with -1 meaning
 * none, and setItemSelected restyles that item's text, background and optional image tint.
 */
package cn.wellalix.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.tips.TagClickListener
import app.tips.TagLongClickListener
import cn.wellalix.config.App
import cn.wellalix.utils.AppUtils
import cn.wellalix.widget.listview.ListItem
import ibuger.jizz.R
import common.util.AppUtils2

/**
 * tag 流式布局
 *
 */
class TagListView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {


    var sign: Int = 0

    var scroll: Boolean = false

    /**
     * 已选中的项目
     *
     */
    var mCutSelectItem = 0


    /**
     * 数据列表
     */
    private val items: MutableList<ListItem> = mutableListOf()

    /**
     * 点击事件
     */
    @JvmField
    public var onItemClickListener:((View, Int, ListItem)->Unit)? = null
    @JvmField
    public var onItemLongClickListener:((View, Int, ListItem)->Unit)? = null

    fun setOnItemClickListener(listener: (View, Int, ListItem)->Unit){
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (View, Int, ListItem)->Unit){
        onItemLongClickListener = listener
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it do not add or remove
     * child views.
     */
    val list: MutableList<ListItem>
    get() = items

    /**
     * Layout inflated for each item; it stays 0 until applyStyle sets it.
     */
    private var layoutResId = 0

    var nColorSelected = 0
    var nColorNotSelected = 0
    var bk_dw_selected_resId = 0
    var bk_dw_notselected_resId = 0

    /**
     * Parallel per-row records rebuilt on each onMeasure and read by onLayout. rows[i] holds the
     * views in row i, rowHeights[i] the tallest child plus its vertical margins, and rowWidths[i]
     * the sum of child widths plus horizontal margins.
     */
    private val rows: MutableList<MutableList<View>> = mutableListOf()
    private val rowHeights: MutableList<Int> = mutableListOf()
    private val rowWidths: MutableList<Int> = mutableListOf()


    var nDrawImageSelectedTint: Boolean = false
    /**
     * When true, an image view with neither a resource id nor a loaded URL is set to GONE;
     * otherwise its visibility is left unchanged.
     */
    var hideNullView: Boolean = false

    fun getMList(): MutableList<ListItem>{
        return items
    }
    /**
     * 添加 item 列表
     *
     * @param data
     */
    fun addItems(data: List<ListItem>) {
        for(item in data){
            val view = View.inflate(context, layoutResId, null)
            // Text is written only when the item has a value and the layout contains the matching
            // view, so a layout may omit name or msg.
            if(!AppUtils2.isEmpty(item.name) && view?.findViewById<View>(R.id.name) != null){
                AppUtils2.getTextView(view, R.id.name).text = item.name
            }
            if(!AppUtils2.isEmpty(item.msg) && view?.findViewById<View>(R.id.msg) != null){
                AppUtils2.getTextView(view, R.id.msg).text = item.msg
            }
            val imageView = view!!.findViewById<ImageView>(R.id.img)
            if(imageView != null){
                // Image order: a nonzero imgId wins, then a URL that loadImageUrl reports as
                // loaded, then hiding when hideNullView is set.
                if(item.imgId != 0){
                    imageView.visibility = View.VISIBLE
                    imageView.setImageResource(item.imgId)
                }else if(!AppUtils2.isEmpty(item.img) && AppUtils.loadImageUrl(getContext(), imageView, item.img!!)){
                    imageView.visibility = View.VISIBLE
                }else if(hideNullView){
                    imageView.visibility = View.GONE
                }
            }



            // The id is the item's index in items, taken before the add; for example, the third
            // item added gets id 2.
            view.id = items.size
            view.setOnClickListener(TagClickListener(this,view,item))
            view.setOnLongClickListener(TagLongClickListener(this,view,item))
            item.view = view
            items.add(item)
            // items and item.view are updated at once, while adding the child and the redraw run
            // in the block handed to App.withBrowserActivity. FrameLayout.LayoutParams extends
            // MarginLayoutParams, which the casts in onMeasure and onLayout rely on.
            App.withBrowserActivity {
                this.addView(view, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT))
                postInvalidate()
            }

        }
    }


    /**
     * 清空
     */
    fun clear(){
        items.clear()
        removeAllViews()
        if(mCutSelectItem != -1){
            setItemSelected(mCutSelectItem,false)
        }
        mCutSelectItem = -1
    }

    /**
     * 一些初始化操作
     */
     fun applyStyle(layoutResId:Int){
         this.layoutResId = layoutResId
         nColorSelected = App.getColor(R.color.select)
         nColorNotSelected = App.getColor(R.color.text)
         bk_dw_selected_resId = R.drawable.item_tag_select
         bk_dw_notselected_resId = R.drawable.item_tag
    }


    /**
     * 设置选中状态
     *
     * @param index
     * @param isSelected
     */
    fun setItemSelected(index: Int, isSelected: Boolean) {
        // Indexes outside 0..size-1 are ignored, so any call on an empty list does nothing.
        if (index < 0 || index > items.size - 1) {
            return
        }
        var txtColor: Int = nColorSelected
        var bkDwnId = bk_dw_selected_resId
        if (!isSelected) {
            txtColor = nColorNotSelected
            bkDwnId = bk_dw_notselected_resId
        }
        // Relies on item.view having been set by addItems. The background changes only when a
        // resource id is set and the layout contains R.id.drbk.
        AppUtils2.getTextView(items.get(index).view, R.id.name).setTextColor(txtColor)
        if(bkDwnId != 0 && items.get(index).view!!.findViewById<View>(R.id.drbk) != null){
            items.get(index).view!!.findViewById<View>(R.id.drbk).setBackgroundResource(bkDwnId)
        }

        if(nDrawImageSelectedTint){
            // The tint uses the same colour as the text and is skipped when the layout has no
            // R.id.img or that view is not an ImageView.
            val imgView = items.get(index).view!!.findViewById<View>(R.id.img) ?: return
            if(imgView is ImageView)
                AppUtils2.setImageTint(imgView,txtColor)
        }

    }


    /**
     * 设置选中的项目
     *
     * @param index
     */
    fun setSelected(index: Int){
        // The old selection is cleared first, and mCutSelectItem stays -1 until the new index
        // proves valid. An out-of-range index throws at items[index], is caught and printed, and
        // leaves nothing selected.
        try {
            if(mCutSelectItem != -1){
                items.getOrNull(mCutSelectItem)?.selected = false
                setItemSelected(mCutSelectItem,false)
            }
            mCutSelectItem = -1
            items[index].selected = true
            mCutSelectItem = index
            setItemSelected(index, true)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 通过元素 id 设置选中状态
     */
    fun setSelected(item: ListItem){
        // Matches by id and selects only the first item with that id.
        for(i in 0 until items.size){
            if(items[i].id == item.id){
                setSelected(i)
                break
            }
        }
    }

    fun getView(): View{
        return this
    }

    fun setTheme(theme: Resources.Theme?){
        // The theme argument is not used; this reapplies the colours and backgrounds while keeping
        // the current layout.
        applyStyle(layoutResId)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed row by row, in the order onMeasure recorded them, starting inside
        // the left and top padding.
        var childLeft = paddingLeft
        var childTop = paddingTop
        val rowCount = rows.size
        for (i in 0 until rowCount) {
            val rowHeight = rowHeights[i]
            val viewList = rows[i]
            val size = viewList.size
            for (j in 0 until size) {
                val childView = viewList.elementAt(j)
                val lp = childView.layoutParams as MarginLayoutParams
                val lc = childLeft + lp.leftMargin
                val tc = childTop + lp.topMargin
                val rc = lc + childView.measuredWidth
                val bc = tc + childView.measuredHeight
                /**
                 * 为子View进行布局
                 */
                childView.layout(lc, tc, rc, bc)
                // Each child advances the cursor by its width plus both horizontal margins, the
                // same amount onMeasure added to the row width.
                childLeft += lp.leftMargin + childView.measuredWidth + lp.rightMargin
            }
            childLeft = paddingLeft
            // The next row starts one full row height lower; that height already includes the
            // tallest child's vertical margins.
            childTop += rowHeight
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        /**
         * 度量子View的宽度和高度
         */
        var cW = 0
        var sWidth = MeasureSpec.getSize(widthMeasureSpec)
        var sHeight = 0
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        /**
         * 记录当前行的View的集合
         */
        var viewList: MutableList<View>
        // The row records are rebuilt from scratch on each pass because the children may have
        // changed since the last measure.
        rowHeights.clear()
        rows.clear()
        rowWidths.clear()
        var i = 0
        val count = childCount
        while (i < count) {
            val child = getChildAt(i)
            /**
             * 测量子View的宽高
             */
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val lp = child.layoutParams as MarginLayoutParams
            cW = childWidth + lp.leftMargin + lp.rightMargin
            var rowPosition = -1

            /**
             * 循环判断当前的行适不适合按照顺序插入
             * 如果不适合则放入下一行
             * 适合则直接放入 row里面
             */
            for (j in 0 until rowWidths.size) {
                rowPosition = j
                var sRow = sWidth - paddingLeft - paddingRight
                // First fit: a child joins the first existing row with room, not only the last
                // row. For example, with an inner width of 300 and rows [250, 100], a child of
                // width 40 gives 250+40=290<300 and joins row 0. The test is strict, so a child
                // that would fill a row exactly opens a new row.
                if (rowWidths[j] + cW < sRow) {
                    rowPosition = j
                    break
                } else {
                    rowPosition = -1
                    continue
                }
            }
            // When no row has room, as for the very first child, a new row is opened at zero width
            // and height before the sums below are added.
            if (rowPosition == -1) {
                viewList = ArrayList<View>()
                viewList.add(child)
                rows.add(viewList)
                rowWidths.add(0)
                rowHeights.add(0)
                rowPosition = rows.size - 1
            } else {
                rows[rowPosition].add(child)
            }
            // Row width and height are updated the same way whether the row is new or existing.
            rowWidths[rowPosition] += childWidth + lp.rightMargin + lp.leftMargin
            rowHeights[rowPosition] = Math.max(
                rowHeights[rowPosition],
                childHeight + lp.topMargin + lp.bottomMargin
            )
            i++
        }
        /**
         * 测量的宽SIZE
         */
        if (wMode != MeasureSpec.EXACTLY) {
            // Without an exact width, the result shrinks to the widest row plus padding. With
            // EXACTLY, it starts at the given size and grows only if a row is wider. For example,
            // AT_MOST 500 with padding of 10 on each side and rows of 200 and 260 gives 280.
            sWidth = getPaddingLeft() + 0 + getPaddingRight()
        }
        /**
         * 获取最大宽度（加上左右内边距）
         */
        for (width in rowWidths) {
            if (sWidth < width + paddingLeft + paddingRight) {
                sWidth = width + paddingLeft + paddingRight
            }
        }

        // The measured height is the sum of all row heights.
        for (height in rowHeights) {
            sHeight += height
        }


        setMeasuredDimension(sWidth, sHeight)
    }

}
