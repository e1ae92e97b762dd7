/*
 * Shows a home page with a five-column grid of home items stored through LitePal, followed by an
 * "add" entry, and switches between browse mode (0), where a tap opens the item's URL, and edit
 * mode (1), where a tap edits the item, delete buttons appear and items can be dragged. onReload
 * builds a new adapter, loads the rows in the background, turns remote icons into embedded base64
 * PNGs, and applies the logo and the background image, whose pixels set the owning LocalPage's
 * header and bottom colours. dispatchTouchEvent watches vertical swipes in browse mode, fades
 * views as the finger moves, and past five steps opens input or the swipe-up action. nAdapter is
 * only assigned in onReload, so canOpen, setMode, dispatchTouchEvent and the drag callback depend
 * on onReload having run first.
 */
package cn.wellalix.page.local

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick

import browser.data.HomeItemsInitializer
import cn.wellalix.activity.ScanActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.Pw
import cn.nr19.u.view.list.IGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import app.ui.list.OpenablePage
import core.app.page.base.TouchUpRunnable
import app.url.parse.KeyboardUtils
import app.url.parse.StringUtil

import ibuger.jizz.R

import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.HashMap

import kotlin.math.abs

import org.litepal.LitePal

import common.util.AppUtils2

/**
 * UI: 本地响应页面，主页
 */
class HomeLpage(context: Context, var PAGE: LocalPage?) : OpenablePage(context,null) {

    /**
     * Replaced on every onReload. Because it is lateinit, any member that reads it before the
     * first onReload throws; onReload itself checks isInitialized first.
     */
    lateinit var nAdapter: HomeItemAdapter

    //搜索框修改状态
    //-1已取消,0开始
    var touchState = 0

    //start touch event Y
    var startX = 0f
    /**
     * Besides the touch-down point, this is reset to the current rawY once a swipe direction is
     * chosen, so the pull distance is measured from that point and not from touch-down.
     */
    var startY = 0f

    /**主页数据列表*/
    var nList = ArrayList<HomeItemSql>()

    /**
     * Pixels per pull step: one thirtieth of the screen height, e.g. 1920 / 30 = 64 px.
     */
    var stepSize = 0
    /**
     * Steps reached in the current gesture. It drops back to 0 whenever the step count falls below
     * the previous value, so moving the finger back cancels the pull.
     */
    var pullSteps = 0
    var defaultAlpha = 1.0f
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Inflates and binds the layout, gives the list a grid layout and a drag helper, hides the
     * complete button and computes stepSize.
     */
    init {
        View.inflate(context, R.layout.lpage_home,this)
        ButterKnife.bind(this,this)
        //
        findCachedView(R.id.listView)!!.run {
            (this as RecyclerView).run {
                layoutManager = IGridLayoutManager(getContext(),5)
            }
            (this as ViewGroup).overScrollMode = View.OVER_SCROLL_NEVER
            //rv拖拽
            ItemTouchHelper(object : ItemTouchHelper.Callback(){
                // Drag is allowed only in edit mode and never for the "add" entry (position -1).
                // Zero flags disable dragging for that row.
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    val from = viewHolder.adapterPosition
                    return if (nAdapter.mode == 0 || nList[from].position == -1)
                        makeMovementFlags(0,0)
                    else
                        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
                }
                // Refuses a drop onto the "add" entry. Otherwise it walks the dragged item through
                // adjacent swaps so the rows in between keep their order. For example, from 4 to 1
                // swaps (4,3), (3,2) and (2,1), which lands the item at 1 and moves the old rows
                // 1..3 down by one.
                override fun onMove(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                ): Boolean {
                    val from = viewHolder.adapterPosition
                    val to = target.adapterPosition
                    if (nList[to].position == -1)
                        return false
                    var from2 = from
                    if (abs(from - to) == 1){
                        Collections.swap(nList,from,to)
                    }else if(from > to){
                        while (from2 > to) {
                            Collections.swap(nList, from2, from2 - 1)
                            from2--
                        }
                    }else if (from < to){
                        while (from2<to){
                            Collections.swap(nList,from2,from2 + 1)
                            from2++
                        }
                    }
                    //交换元素
                    nAdapter.notifyItemMoved(viewHolder.adapterPosition,target.adapterPosition)
                    return true
                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                }

                // Runs after a drop. It writes each stored item's list index into its position and
                // saves it, so the next "position asc" query returns the new order. The index also
                // counts the "add" entry, but that entry is last, so the other numbers are
                // unaffected.
                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    super.clearView(recyclerView, viewHolder)
                    nAdapter.notifyDataSetChanged()
                    //移动完成后保存移动信息
                    var i = 0
                    for (v in nList){
                        if (v.position != -1) {
                            v.position = i
                            v.save()
                        }
                        i ++
                    }
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                }

                // Swiping rows away is disabled; only long-press dragging is on, and
                // getMovementFlags still blocks it outside edit mode.
                override fun isItemViewSwipeEnabled(): Boolean {
                    return false
                }
                override fun isLongPressDragEnabled(): Boolean {
                    return true
                }
            }).attachToRecyclerView(findCachedView(R.id.listView) as RecyclerView)
        }
        (findCachedView(R.id.btnComplete) as TextView).visibility = GONE
        //一共可以拉出30格
        stepSize = AppInfo.screenHeight/30
    }

    /**
     * In edit mode this switches back to browse mode and reports the call as handled; in browse
     * mode it returns false.
     */
    override fun canOpen(): Boolean {
        if (nAdapter.mode != 0){
            setMode(0)
            return true
        }
        return false
    }

    //每次这个函数都会重新获取主页数据
    override fun onReload() {
        // Keeps the current mode across the adapter that is about to be replaced; before the first
        // reload it is 0.
        val curMode = if (::nAdapter.isInitialized) nAdapter.mode else 0
        //隐藏主页标签
        when {
            // When tags are hidden, the list is made invisible and gets a bare adapter with no
            // listeners. That adapter is not attached to the list, and no data is loaded in this
            // branch.
            AppInfo.hideHomePageTag -> {
                findCachedView(R.id.listView)!!.run {
                    visibility = INVISIBLE
                }
                nAdapter = HomeItemAdapter(R.layout.item_home_item, nList)
            }
            else -> {
                findCachedView(R.id.listView)!!.run {
                    visibility = VISIBLE
                    (this as RecyclerView).run {
                        // This setting chooses the square-icon item layout.
                        if (AppUtils2.getBoolean("首页使用方形图标",false)) {
                            nAdapter = HomeItemAdapter(R.layout.item_home_item_fk, nList)
                        }else{
                            nAdapter = HomeItemAdapter(R.layout.item_home_item, nList)
                        }
                        nAdapter.mode = curMode
                        //点击事件
                        nAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                            override fun onItemClick(
                                    adapter: BaseQuickAdapter<*, *>?,
                                    view: View?,
                                    position: Int
                            ) {
                                val spec = nList[position]

                                // The "add" entry switches to edit mode and opens the editor on a
                                // new item, whose callback reloads the page.
                                if (spec.position == -1){
                                    if (nAdapter.mode == 0){
                                        setMode(1)
                                    }
                                    AppUtils.edit首页项目(App.getString(R.string.add),HomeItemSql().add()){
                                        onReload()
                                    }
                                    return
                                }
                                // In browse mode a tap opens the item's URL; in edit mode it opens
                                // the editor for that item.
                                if (nAdapter.mode == 0) {
                                    Manager.open(spec.url)
                                }else {
                                    AppUtils.edit首页项目(App.getString(R.string.edit),spec){
                                        onReload()
                                    }
                                }
                            }
                        })
                        //长按事件
                        nAdapter.setOnItemLongClickListener(object :BaseQuickAdapter.OnItemLongClickListener{
                            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                                // A long press enters edit mode. It returns false so the press is
                                // not consumed.
                                if (nAdapter.mode == 0){
                                    setMode(1)
                                }
                                return false
                            }
                        })
                        //子列表点击事件
                        nAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                                when (view.id) {
                                    R.id.btnDelete -> {
                                        // Deletes the record from the database, then removes it
                                        // from the list. The other rows' positions are not
                                        // renumbered here; clearView renumbers them after the next
                                        // drag.
                                        nList[position].delete()
                                        nList.removeAt(position)
                                        nAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        })

                        // The RecyclerView's setAdapter, reached through the run receiver.
                        setAdapter(nAdapter)
                    }
                }

                // nList is the same list the adapter was given, so it is refilled in place on the main
                // thread (App.withBrowserActivity), where the list lays it out and a second reload can't interleave.
                App.runInBackground{
                    //加载数据
                    //数据放在列表中，等下有东西用
                    if (LitePal.count(HomeItemSql::class.java) == 0)
                        // Seeds default items when the table is empty, so a fresh install shows a
                        // filled grid.
                        HomeItemsInitializer.addDefaultHomeItems()
                    // Reads the rows sorted by their saved position; this is the order that
                    // clearView writes.
                    val clist = LitePal
                            .order("position asc")
                            .find(HomeItemSql::class.java)
                    // Each icon starting with "http" is fetched as a bitmap, re-encoded as a PNG
                    // at quality 100, and stored back on the row as a base64 data URI. Later loads
                    // then use the embedded image. Encodings of 10 characters or fewer are not
                    // stored.
                    for (v in clist){
                        //下载图标
                        if (v.icon.startsWith("http")) {
                            Glide
                                    .with(context)
                                    .asBitmap()
                                    .load(v.icon)
                                    .into(object : SimpleTarget<Bitmap>(){
                                        override fun onResourceReady(
                                                res: Bitmap,
                                                transition: Transition<in Bitmap>?
                                        ) {
                                            // Any failure while encoding is swallowed, and the
                                            // icon keeps its URL.
                                            try {
                                                val output = ByteArrayOutputStream()
                                                res.compress(Bitmap.CompressFormat.PNG, 100, output)
                                                output.flush()
                                                output.close()
                                                val encode =
                                                        Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)
                                                if (encode.length > 10) {
                                                    v.icon = "data:image/png;base64," + encode
                                                    v.save()
                                                }
                                            } catch (e: Exception) {
                                            }
                                        }
                                    })
                        }
                    }
                    //列表末尾的“添加”项
                    val homeItemSql = HomeItemSql()
                    // Position -1 marks this unsaved "add" entry everywhere: drag flags, onMove,
                    // clicks, the delete button and clearView all test for it.
                    homeItemSql.position = -1
                    homeItemSql.icon = "m:tianjia_fangkuai"
                    App.withBrowserActivity{
                        nList.clear()
                        nList.addAll(clist)
                        nList.add(homeItemSql)
                        nAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        //加载主页logo
        if (!AppUtils2.isEmpty(AppInfo.homeLogo)){
            // The logo is shown only when a home logo is configured; otherwise its view is hidden.
            AppUtils.loadImageUrl(context,
                    findCachedView(R.id.imgLogo) as ImageView,
                    AppInfo.homeLogo)
            findCachedView(R.id.imgLogo)!!.visibility = View.VISIBLE
        }else{
            findCachedView(R.id.imgLogo)!!.visibility = View.GONE
        }
        //加载主页ttToUptouch
        (findCachedView(R.id.ttUpTouch)as TextView?)!!.setText(App.getString(R.string.主页上滑介绍))
        //加载背景
        if (!AppUtils2.isEmpty(AppInfo.homeBackImage)){
            //显示背景
            findCachedView(R.id.imageBack)!!.visibility = VISIBLE
            AppUtils.loadImageUrl(context,findCachedView(R.id.imageBack)as ImageView,AppInfo.homeBackImage)
            // Besides showing the background, Glide decodes it again as a bitmap to sample colours
            // from the centre column. For a 1080x1920 image it reads (540,20) for the header,
            // (540,1917) for the bottom and (540,960) to choose the name text colour.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(AppInfo.homeBackImage)
                    .into(object :CustomTarget<Bitmap>(){
                        override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                        ) {
                            val i = resource.width / 2
                            if (PAGE != null)
                                PAGE!!.PAGE_COLOR_HEADER = resource.getPixel(i, 20)
                            if (PAGE != null)
                                PAGE!!.PAGE_COLOR_BOTTOM = resource.getPixel(i, resource.height - 3)
                            // A light middle pixel selects the day navigation colour, otherwise
                            // the night one. All rows are then redrawn with it, and Manager is
                            // told that the page colours changed.
                            nAdapter.textColor = App.getColor(if (AppUtils2.isLightColor(resource.getPixel(i, resource.height / 2))
                            ) R.color.navBtnColorDay else R.color.navBtnColorNight)
                            nAdapter.notifyDataSetChanged()
                            Manager.onPageChange()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            // Uses the transparent search box style over a background image.
            findCachedView(R.id.frameSearchdiv)!!.setBackgroundResource(R.drawable.lpage_home_search_form_transparent)
        }else{
            // With no background, both colours are reset to transparent. onPageChange is only
            // called when the header colour actually changes.
            if (PAGE?.PAGE_COLOR_HEADER != Color.TRANSPARENT){
                PAGE?.PAGE_COLOR_HEADER = Color.TRANSPARENT
                PAGE?.PAGE_COLOR_BOTTOM = Color.TRANSPARENT
                Manager.onPageChange()
            }
            findCachedView(R.id.imageBack)!!.visibility = GONE
            findCachedView(R.id.frameSearchdiv)!!.setBackgroundResource(R.drawable.lpage_home_search_form)
        }

    }
    /**
     * Clears PAGE, so the colour sampling above stops writing to it.
     */
    override fun onPrepare() {
        PAGE = null
    }
    /**
     * A reset simply reloads everything.
     */
    override fun onReset(){
        onReload()
    }
    /**
     * Watches the gesture but passes every event on to super, so children still receive the
     * touches. Nothing is tracked in edit mode.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 拦截事件,处理搜索栏
        if (ev == null || nAdapter.mode != 0 || ev.action != MotionEvent.ACTION_DOWN && touchState == -1)
            return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //初始化事件
                startX = ev.rawX
                startY = ev.rawY
                touchState = 0
                pullSteps = 0
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive values mean the finger moved up.
                var rawY = startY - ev.rawY
                if (touchState == 0) {
                    // Once 15 px of vertical travel is reached, the direction is chosen. Up counts
                    // only if a swipe-up action is set; down counts only if pull-down search is
                    // enabled. Otherwise the gesture is cancelled. Horizontal travel past 15 px
                    // first also cancels it.
                    if (abs(rawY) > 15) {
                        if (rawY > 0) {
                            //上滑
                            if (AppInfo.homeSwipeUpAction == "") {
                                touchState = -1;
                            }else {
                                touchState = 1;
                            }
                        }else {
                            //下拉
                            if (AppInfo.homeSwipeDownSearch) {
                                touchState = 2
                            }else{
                                touchState = -1;
                            }
                        }
                        //重设初始点
                        startY = ev.rawY
                    }else if (abs(ev.rawX - startX) > 15) {
                        touchState = -1
                    }
                } else {
                    // Clamps movement against the chosen direction to 0. A pull-down distance is
                    // made positive.
                    if (touchState == 1) {
                        if (rawY < 0){
                            rawY = 0F
                        }
                    } else if (rawY > 0) {
                        rawY = 0F
                    }else{
                        rawY = abs(rawY)
                    }
                    // Converts the distance to steps, e.g. 200 px / 64 = 3. The list alpha is 1 -
                    // steps / 3, which reaches 0 at three steps; the step count used for fading is
                    // capped at 5.
                    val ty = (rawY / stepSize).toInt()
                    this.pullSteps = if (ty >= pullSteps) ty else 0
                    val ytmpass = if (ty > 5) 5 else ty
                    AppUtils2.setViewAlpha(findCachedView(R.id.listView), 1f - (ytmpass / 3.0f))
                    if (touchState == 1) {
                        // A swipe up fades the search box out and the hint text in over five
                        // steps, e.g. 0.6 and 0.4 at two steps.
                        AppUtils2.setViewAlpha(findCachedView(R.id.frameSearchdiv), 1f - (ytmpass / 5.0f))
                        AppUtils2.setViewAlpha(findCachedView(R.id.ttUpTouch), ytmpass / 5.0f)
                    } else {
                        // A pull-down fades the logo and lowers the search box. Its bottom margin
                        // is 10 dp minus a fifth of the pull, e.g. 30 px - 200 / 5 = -10 px at 3x
                        // density.
                        AppUtils2.setViewAlpha(findCachedView(R.id.imgLogo), 1f - (ytmpass / 5.0f))
                        (findCachedView(R.id.frameSearchdiv)as LinearLayout).layoutParams =
                        ((findCachedView(R.id.frameSearchdiv)as LinearLayout).layoutParams as RelativeLayout.LayoutParams).run {
                            bottomMargin = KeyboardUtils.dp2px(context,10) - rawY.toInt()/5
                            this
                        }
                    }
                }
            }
            // With no steps the event just passes on. At five or more steps it opens input
            // (pull-down) or the swipe-up target, then posts TouchUpRunnable after 500 ms; with
            // fewer steps it posts it after 10 ms.
            MotionEvent.ACTION_UP -> {
                //若无滑动直接放过事件
                if (pullSteps == 0)
                    return super.dispatchTouchEvent(ev)
                if (pullSteps >= 5) {
                    if (touchState == 2)
                        App.withBrowserActivity{
                            AppUtils2.openInput(it)
                        }
                    else{
                        Manager.open(AppInfo.homeSwipeUpAction)
                    }
                    postDelayed(TouchUpRunnable(this),500)
                }else{
                    postDelayed(TouchUpRunnable(this),10)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    //0浏览,1 编辑
    fun setMode(mode:Int){
        // Stores the mode, then on the browser activity rebinds every row so delete buttons follow
        // the mode. It also shows the complete button only in edit mode.
        nAdapter.mode = mode
        App.withBrowserActivity{
            var size = nList.size
            nAdapter.notifyItemRangeChanged(0, size)
            if (nAdapter.mode == 0){
                findCachedView(R.id.btnComplete)!!.visibility = GONE
            }else {
                findCachedView(R.id.btnComplete)!!.visibility = VISIBLE
            }
        }
    }

    /**
     * Looks up each id once and caches the view. A null result is stored but looked up again on
     * the next call, because of the null check.
     */
    private fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var viewFinder = viewCache!![i]
        if (viewFinder == null) {
            viewFinder = findViewById(i)
            viewCache!![i] = viewFinder
        }
        return viewFinder
    }

    /**
     * ButterKnife wires these ids to onClick when init calls bind.
     */
    @OnClick(
            R.id.btnComplete,
            R.id.btnScan,
            R.id.btnInputback)
    fun onClick(view: View){
        when (view.id){
            R.id.btnComplete-> setMode(0)
            R.id.btnInputback-> {
                App.withBrowserActivity{
                    AppUtils2.openInput(it)
                }
            }
            R.id.btnScan->{
                // Asks for camera and storage permissions through Pw. Only if they are granted
                // does it start ScanActivity, with request code 11, from the browser activity.
                Pw({ success ->
                    if (success) {
                        App.withBrowserActivity{
                            it.startActivityForResult(Intent(context, ScanActivity::class.java), 11)
                        }
                    }
                }, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    //------------------------------------------------- item

    class HomeItemAdapter(layoutResId: Int, data: List<HomeItemSql>) :
            BaseItemDraggableAdapter<Any, BaseViewHolder>(layoutResId, data) {
        //0浏览,1编辑
        var mode = 0

        //文本颜色
        var textColor = App.getColor(R.color.text)

        /**
         * Binds the name in textColor. When the icon is non-empty and loadImageUrl returns true,
         * the image is shown. Otherwise a letter tile is shown: iText falls back to the name's
         * first character, or "T", and the tile uses iColor. A grey colour is used if setting
         * iColor throws. The iText fallback is set on the item but not saved here.
         */
        override fun convert(helper: BaseViewHolder, item: Any?) {
            val spec = item as HomeItemSql?
            spec?.apply {
                val cardView = helper.getView<CardView>(R.id.imgback)
                helper.setText(R.id.name, spec.name)
                    .setTextColor(R.id.name, textColor)
                    .apply {
                        if (spec.icon != "" && AppUtils.loadImageUrl(mContext,getView<ImageView>(R.id.img), spec.icon)) {
                            cardView.visibility = View.GONE
                            getView<View>(R.id.textimg).visibility = View.GONE
                            getView<View>(R.id.img).visibility = View.VISIBLE
                        } else {
                            cardView.visibility = View.VISIBLE
                            getView<View>(R.id.img).visibility = View.GONE
                            getView<View>(R.id.textimg).visibility = View.VISIBLE
                            if (spec.iText == "")
                                spec.iText = StringUtil.left(spec.name,1) ?:"T"
                            setText(R.id.textimg, spec.iText)
                            try {
                                cardView.setCardBackgroundColor(spec.iColor)
                            }catch (e:Exception){
                                cardView.setCardBackgroundColor(Color.parseColor("#FF9C9C9C"))
                            }
                        }
                    }
                // The delete button is shown only in edit mode and only for stored items.
                // Registering it as a child click routes taps to onItemChildClick.
                if (mode == 1 && spec.position !=-1) {
                    helper.getView<View>(R.id.btnDelete).visibility = View.VISIBLE
                    helper.addOnClickListener(R.id.btnDelete)
                } else {
                    helper.getView<View>(R.id.btnDelete).visibility = View.GONE
                }
            }
        }
    }
}
