/*
 * Shows a list of IListItem rows through a ListAdapter built over its own list. The static inin
 * must run first: it picks a grid or staggered layout manager, builds the adapter and copies
 * settings into it. setList, addItem and setEmptyCon use the adapter with !! and throw before
 * then. Edits change the list, then ask the adapter to redraw, either directly or through
 * App.runOnUiAsync and BrowserActivity callbacks such as IListViewRefresh.
 */
package cn.nr19.u.view.list.i

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.url.parse.KeyboardUtils
import app.url.parse.view.list.adapter.ListAdapter
import app.url.parse.view.list.adapter.StaggeredScrollListener
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.widget.listview.utils.ILinearLayoutManager
import cn.wellalix.widget.listview.utils.IStaggeredGridLayoutManager
import cn.nr19.u.view.list.IGridLayoutManager
import ibuger.jizz.R
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.SimpleItemAnimator

class IListView:RecyclerView {

    companion object{

        /**
         * sign goes to the adapter, and layout_type 2 selects a staggered grid while any other
         * value gives a plain grid. Bit 2 of isBottom forces type 1: isBottom 3 gives 2 and 3 = 2,
         * so type is 1, while isBottom 1 gives 0 and layout_type is kept.
         */
        @JvmStatic
        fun inin(
            view:IListView,
            sign: Int,
            layout_type: Int,
            isBottom: Int){
            var type = layout_type
            if (2 and isBottom != 0){
                type = 1
            }
            // A count below 1 is raised to 1, so the managers and the item-size division below
            // never get zero columns.
            if (view.getColumnCount() < 1){
                view.setColumnCount(1)
            }
            view.layoutType = type
            if (type == 2) {
                val gm = IStaggeredGridLayoutManager(view.getColumnCount(), 1)
                gm.assertNotInLayoutOrScroll(null)
                if (gm.gapStrategy != 0) {
                    gm.gapStrategy = 0
                    gm.requestLayout()
                }
                view.layoutManager = gm
                view.addOnScrollListener(StaggeredScrollListener(gm))
            } else {
                val gm = IGridLayoutManager(view.context, view.getColumnCount())
                view.layoutManager = gm
            }
            view.setPadding(0, 0, 0, 0)
            val animator = view.itemAnimator
            // With change animations off, notifyItemChanged from addItem and re(position) redraws
            // a row in place.
            if (animator is SimpleItemAnimator) {
                animator.supportsChangeAnimations = false
            }
            // The drag helper must be set before inin: only then is the adapter built with drag on
            // and onItemTouch starting a drag.
            if (view.getClickItemTouchHelper() != null) {
                view.nAdapter = ListAdapter(sign,view.list,true)
                view.nAdapter!!.onItemTouch = {holder ->
                    view.getClickItemTouchHelper()!!.startDrag(holder)
                }
            } else {
                view.nAdapter = ListAdapter(sign,view.list,false)
            }
            view.nAdapter!!.layoutType = view.layoutType
            if (view.nAdapter!!.layoutType == 2) {
                // This is integer division, so with 3 columns a uiMode value of 1000 gives 333.
                view.nAdapter!!.itemSize = AppInfo.uiMode / view.getColumnCount()
            }
            view.nAdapter!!.bindToRecyclerView(view)
            view.setAdapter(view.nAdapter)
            view.nAdapter!!.notifyDataSetChanged()
            // Copied here so a setIsAutoHideView call made before inin still reaches the new
            // adapter.
            view.nAdapter!!.isAutoHideView = view.isAutoHideView
            view.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    var nAdapter:ListAdapter? = null

    private var banClickItem = false

    private var clickItemTouchHelper:ItemTouchHelper? = null
    private var sign:Int = 0
    /**
     * inin passes this same list object to the adapter, and every edit below changes it.
     */
    val list:MutableList<IListItem> = mutableListOf()
    private var layoutType: Int = 0

    var _isTop = false
    var _isFoot = false

    fun setEmptyBack(isOk:Boolean){

    }

    fun setLoadMore(load:Boolean){

    }

    override fun getAdapter(): ListAdapter? {
        return nAdapter
    }

    // 在 UI 线程通知刷新
    fun setList(list:List<IListItem>){
        // Copied first, so getList() itself can be passed back after an edit.
        val items = list.toList()
        // The list the adapter reads is refilled on the UI thread only.
        if (!KeyboardUtils.isUiThread()) {
            App.runOnUiAsync { setList(items) }
            return
        }
        this.list.clear()
        this.list.addAll(items)
        App.runOnUiAsync {
            nAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Redraws the new last row, so with 4 rows before the add, position 4 is notified. Off the UI
     * thread the notify is posted and is skipped if no adapter exists by then.
     */
    fun addItem(item:IListItem){
        list.add(item)
        extraList?.add(item)
        if (KeyboardUtils.isUiThread()) {
            nAdapter!!.notifyItemChanged(list.size-1)
        } else {
            // The position is taken at the append, not when the posted block runs.
            val position = list.size-1
            App.runOnUiAsync {
                if (nAdapter != null) {
                    nAdapter!!.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Any position outside 0 until size, such as -1 or list.size, gives null.
     */
    fun getItem(ps:Int):IListItem?{
        if (ps >= 0 && ps < list.size){
            return list[ps]
        }
        return null
    }

    var _firstPosition = 0

    var nDownX = 0f
    var nDownY = 0f

    /**
     * Both constructors force the context with !!, so it must not be null.
     */
    constructor(context: Context?) : super(context!!){
        initTouchListener()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){
        initTouchListener()
    }

    private fun initTouchListener(){
        // A one-column grid lets the view lay out until inin replaces the manager.
        layoutManager = IGridLayoutManager(context,1)
        addOnItemTouchListener(object:RecyclerView.OnItemTouchListener{
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            // Records the raw coordinates of every event and returns false, so nothing is
            // intercepted.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                this@IListView.nDownX = e.rawX
                this@IListView.nDownY = e.rawY
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

        })
        this.overScrollMode = View.OVER_SCROLL_NEVER

    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        super.setNestedScrollingEnabled(enabled)
        // Whatever the value of enabled, an attached parent is asked not to intercept touch
        // events.
        if (this.parent != null) {
            this.parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(listener: View.OnTouchListener) {
        super.setOnTouchListener(listener)

    }

    /** Refreshes every row, or only the row at [position], on the UI thread. */
    fun clear() {
        // Empties both lists, then passes a full redraw to App.withBrowserActivity through
        // IListViewClear.
        list.clear()
        extraList?.clear()
        App.withBrowserActivity(IListViewClear(this))
    }

    fun re() = App.withBrowserActivity(IListViewRefresh(this))

    fun re(position: Int) = App.withBrowserActivity(IListViewRefreshItem(this, position))

    /** Marks the row at [index] in the select colour and clears the others. */
    fun setSelected(index: Int) {
        // Every row other than index gets color 0, so an index outside the list clears all rows
        // before the full redraw.
        list.forEachIndexed { i, item -> item.color = if (i == index) App.getColor(R.color.select) else 0 }
        re()
    }

    fun getColumnCount(): Int {
        return this.columnCount
    }

    /**
     * Only inin reads this, so a change applies from the next inin call.
     */
    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount
    }

    fun getClickItemTouchHelper(): ItemTouchHelper? {
        return this.clickItemTouchHelper
    }

    fun setClickItemTouchHelper(clickItemTouchHelper: ItemTouchHelper?) {
        this.clickItemTouchHelper = clickItemTouchHelper
    }

    fun setSign(sign:Int){
        this.sign = sign
    }

    fun getSign():Int{
        return this.sign
    }

    fun setBanClickItem(s:Boolean){
        this.banClickItem = s
    }

    fun getBanClickItem():Boolean{
        return this.banClickItem
    }

    private var emptyView:View? = null

    /**
     * 设置空视图的提示文字
     */
    fun setEmptyCon(text:String?){
        // The empty view is inflated and given to the adapter once; later calls only replace the
        // text of its msg TextView.
        if (emptyView == null){
            emptyView = View.inflate(context,R.layout.emptyview,null)
            nAdapter!!.setEmptyView(emptyView!!)
            nAdapter!!.notifyDataSetChanged()
        }
        emptyView!!.findViewById<TextView>(R.id.msg).text = text
    }

    private var isAutoHideView = true

    /**
     * 设置是否滚动时隐藏View
     */
    fun setIsAutoHideView(isAutoHideView:Boolean){
        this.isAutoHideView = isAutoHideView
        if (nAdapter != null){
            nAdapter!!.isAutoHideView = isAutoHideView
        }
    }

    /**
     * addItem and clear keep this list in step with list; setList leaves it unchanged.
     */
    var extraList:MutableList<IListItem>? = null

    fun setIsLoadMore(load:Boolean){
        if (nAdapter != null){
            nAdapter!!.loadMoreEnable = load
        }
    }

    fun getNames():MutableList<String>{
        var names:MutableList<String> = mutableListOf()
        list.forEach lit@{
            // A null name becomes an empty string, so there is one entry per row, in order.
            names.add(it.name ?: "")
        }
        return names
    }

    private var columnCount:Int = 1

    /**
     * 设置是否允许滚动
     */
    fun setScrollEnabled(b:Boolean) {
        // Only the grid and linear managers take the flag; with a staggered layout only nested
        // scrolling changes.
        if (layoutManager is IGridLayoutManager){
            (layoutManager as IGridLayoutManager).scrollEnabled = b
        } else if (layoutManager is ILinearLayoutManager){
            (layoutManager as ILinearLayoutManager).scrollEnabled = b
        }
        // This goes through the override above, so the parent is also told not to intercept
        // touches.
        isNestedScrollingEnabled = b
    }

}

/** Builds the adapter with this item layout (a grid of getColumnCount() columns). */
fun IListView.setupView(layout: Int) = IListView.inin(this, layout, 0, 0)
