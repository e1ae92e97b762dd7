/*
 * A RecyclerView subclass keeps its rows in a copy-on-write list that it shares with a
 * ListAdapter, which setupLayout builds and attaches. Each mutator changes the list at once and
 * then posts the adapter refresh to the UI thread, so views catch up after the data. Selection is
 * kept twice: curSelect stores an index, and each item carries its own isSelected flag.
 * enableTouchButtonSort dereferences nAdapter with !!, so setupLayout must run before it. A touch
 * listener records the raw coordinates of each intercepted event.
 */
package cn.wellalix.widget.listview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View.OVER_SCROLL_NEVER
import androidx.recyclerview.widget.RecyclerView
import app.widget.list.ListViewAdapter as ListAdapter
import cn.wellalix.config.App
import cn.wellalix.widget.listview.utils.ILinearLayoutManager
import cn.nr19.u.view.list.IGridLayoutManager
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import androidx.recyclerview.widget.ItemTouchHelper

open class ListView: RecyclerView {
    /**
     * Stays null until setupLayout assigns it, so the notify helpers do nothing before then.
     */
    var nAdapter:ListAdapter? = null
    var nDownX = 0f
    var nDownY = 0f
    /**
     * Can hold an out-of-range value such as -1, so every use checks its bounds.
     */
    var curSelect = 0
    var TAG:String = ""
    var columnCount = 1

    /**
     * setupLayout passes this same list object to the adapter, so changes made here are what the
     * adapter sees on its next refresh.
     */
    var list:CopyOnWriteArrayList<ListItem> = CopyOnWriteArrayList()

    constructor(context: Context) : super(context){
        addOnItemTouchListener(RecyclerTouchListener())
        overScrollMode = OVER_SCROLL_NEVER
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        addOnItemTouchListener(RecyclerTouchListener())
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * Long-press drag is disabled, so a drag starts only through the adapter's onHolderClick.
     * onClear runs when the dragged row is released.
     */
    fun enableTouchButtonSort(onClear:(()->Unit)?){
        val clickItemTouchHelper = ItemTouchHelper(object: ItemTouchHelper.Callback(){
            override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
                var from = viewHolder.adapterPosition
                val to = target.adapterPosition
                // For non-adjacent moves, repeated neighbour swaps shift the rows in between.
                // Moving from 4 to 1 swaps (4,3), then (3,2), then (2,1), so those items each move
                // down one place, which is what notifyItemMoved expects.
                if (Math.abs(from - to) == 1){
                    Collections.swap(list,from,to)
                }else if (from > to){
                    while (from > to) {
                        Collections.swap(list, from, --from)
                    }
                }else if(from < to){
                    while (from < to){
                        Collections.swap(list,from,++from)
                    }
                }
                nAdapter?.notifyItemMoved(viewHolder.adapterPosition,target.adapterPosition)
                return true
            }

            override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {

            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {

            }

            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
                // single column: up and down only; grid: all four directions
                return makeMovementFlags(if(columnCount <= 1) 3 else 15,0)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
                // onClear runs before the base cleanup of the dragged view.
                onClear?.invoke()
                super.clearView(recyclerView, viewHolder)
            }
        })
        clickItemTouchHelper.attachToRecyclerView(this)
        // Replaces any click handler already set on the adapter.
        nAdapter!!.onHolderClick = {
            clickItemTouchHelper.startDrag(it)
        }
        notifyDataChanged()
    }

    fun getItemUrl(index:Int):String?{
        return getItem(index)?.url
    }

    fun notifyDataChanged(){
        App.runOnUiAsync {
            nAdapter?.notifyDataSetChanged()
        }
    }

    fun notifyItemChanged(id:Int){
        App.runOnUiAsync {
            nAdapter?.notifyItemChanged(id)
        }
    }

    val count:Int get(){
        return list.size
    }

    /**
     * The previous selection is cleared first. An out-of-range index is still stored in curSelect
     * but marks no item.
     */
    fun setSelected(index:Int){
        clearSelection()
        curSelect = index
        if(curSelect >= 0 && curSelect < list.size) {
            list[curSelect].isSelected = true
            notifyItemChanged(curSelect)
        }
    }

    /**
     * Every item whose id matches is flagged. With duplicate ids, curSelect ends on the last
     * match, and with no match it keeps its old value.
     */
    fun setSelectedById(id:Int){
        clearSelection()

        for(index in 0 until list.size){
            list[index].isSelected = list[index].id == id
            if(list[index].isSelected){
                curSelect = index
                notifyItemChanged(index)
            }
        }
    }

    fun addItem(item:ListItem){
        list.add(item)
        notifyDataChanged()
    }

    fun addItems(ls: List<ListItem>) {
        list.addAll(ls)
        notifyDataChanged()
    }

    /**
     * Only the item at curSelect is unflagged, so other items flagged by setSelectedById can stay
     * selected.
     */
    fun clearSelection(){
        if(curSelect >= 0 && curSelect < list.size) {
            list[curSelect].isSelected = false
            notifyItemChanged(curSelect)
        }
    }

    fun clear(){
        list.clear()
        // The list empties at once. Only the adapter refresh waits, posted to this view rather
        // than App.runOnUiAsync.
        post {
            nAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * An out-of-range index makes removeAt throw an IndexOutOfBoundsException.
     */
    fun removeItem(index:Int){
        list.removeAt(index)
        notifyDataChanged()
    }

    fun getItem(index:Int):ListItem?{
        return if(index < list.size && index >= 0)
            list[index]
        else
            null
    }


    // 事件触发
    internal inner class RecyclerTouchListener: OnItemTouchListener {
        /**
         * Returning false means the list never intercepts the gesture; it only records where it
         * happened.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            nDownX = e.rawX
            nDownY = e.rawY
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

}

// Extensions: the list view's layout and item setup, and the replacement of its items.
    fun ListView.setupLayout(layout:Int,columnCount:Int = 1,isLinear:Boolean = false){
        // A count below 1 becomes 1, so 0 gives a single column. The value is also stored for the
        // linear case, where it still chooses the drag directions.
        this.columnCount = if(columnCount < 1) 1 else columnCount

        val manager = if(isLinear){
            ILinearLayoutManager(context).apply { orientation = 0 }
        }else{
            IGridLayoutManager(context,this.columnCount)
        }

        layoutManager = manager
        // Each call builds a new adapter around the same list.
        nAdapter = ListAdapter(layout,list).apply {
            attachTo(this@setupLayout)
        }
        overScrollMode = OVER_SCROLL_NEVER
        nAdapter!!.notifyDataSetChanged()
    }

    /**
     * Both clear and notifyDataChanged post a refresh, and by the time either runs the list
     * already holds the new items.
     */
    fun ListView.set(ls:List<ListItem>){
        clear()
        list.addAll(ls)
        notifyDataChanged()
    }
