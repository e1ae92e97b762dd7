/*
 * Hosts one browser window as a pager of Page fragments, tracking the shown item, a web page still
 * loading in the background, and two edge arrows that drive back and forward swipes. addPage
 * inserts a page into the adapter; a WebPage stays in backstagePage until its init listener or its
 * DelayHandler callback fires, and only then is shown through togglePage. togglePage records
 * shownItem at once and posts the pager move to the UI thread. The slide listener slides the
 * arrows in by a third of the drag, and a full reveal on release calls goForward or goBack. Those
 * two step through a WebPage's own history first and only then step the pager, and
 * updateSlideState recomputes which swipe directions are open.
 */
package cn.wellalix.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.browser.fragment.BrowserFragment
import app.browser.widget.vp.VpAdapter
import app.url.parse.DelayHandler
import app.url.parse.KeyboardUtils
import app.url.parse.SlideHelper
import butterknife.BindView
import butterknife.ButterKnife
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.page.web.WebPage
import cn.wellalix.widget.vp.Vp
import ibuger.jizz.R
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 窗口
 */
class WindowFt : BrowserFragment() {

    /**
     * Only the write side is ever taken, so this works as a reentrant mutex around the adapter's
     * page list and shownItem. Being reentrant lets updateSlideState call getCurrentPage while
     * already holding it.
     */
    private val rwLock = ReentrantReadWriteLock()
    private val writeLock = rwLock.writeLock()

    lateinit var rootView: View
    @BindView(R.id.vp) lateinit var mVp: Vp
    @BindView(R.id.rightImage) lateinit var mForwardImage: ImageView
    @BindView(R.id.leftImage) lateinit var mBackImage: ImageView
    /**
     * How far, in px, each arrow image sits off-screen; set to 35dp in onCreateView (for example
     * 70 px at density 2).
     */
    private var slideWidth = 0
    /**
     * Both flags gate which arrow may slide in; they are only recomputed by updateSlideState.
     */
    private  var canGoBack = false
    private var canGoForward = false
    private lateinit var nAdapter: VpAdapter
    /**
     * A WebPage already in the adapter but not yet shown. While it is set, getCurrentPage returns
     * it and goBack cancels it instead of navigating.
     */
    private var backstagePage: Page? = null
    // The item shown, or to be shown once togglePage's post runs
    private var shownItem = 0
    private var delayHandler: DelayHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frame_window, null)
        ButterKnife.bind(this, rootView)
        nAdapter = VpAdapter(childFragmentManager, 1);
        // AppInfo.cachePageSize pages on each side of the current one stay alive in the pager.
        mVp.offscreenPageLimit = AppInfo.cachePageSize
        mVp.adapter = nAdapter
        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps shownItem in step with user swipes, then refreshes the swipe flags before
            // notifying the activity.
            override fun onPageSelected(position: Int) {
                shownItem = position
                updateSlideState()
                browserActivity.onPageChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        mVp.setOnSlideListener(object : Vp.OnSlideListener {
            override fun onSlide(slide: Float, slideY: Float) {
                // With slideWidth 70, a slide of 150 gives dt 50 and a margin of -20; a slide of
                // 300 gives dt 100, so the margin of 30 is clamped to 0 and the arrow is fully
                // revealed.
                val dt = (Math.abs(slide) / 3f).toInt()
                var params: FrameLayout.LayoutParams
                // A positive slide pulls the forward arrow in from the right and a negative one
                // pulls the back arrow in from the left; each is ignored while its flag is false.
                if (slide > 0) {
                    if (!canGoForward) return
                    params = mForwardImage.layoutParams as FrameLayout.LayoutParams
                    params.rightMargin = (-slideWidth) + dt
                    if (params.rightMargin > 0) {
                        params.rightMargin = 0
                    } else if (params.rightMargin < -slideWidth) {
                        params.rightMargin = -slideWidth
                    }
                    mForwardImage.layoutParams = params
                } else if (slide < 0) {
                    if (!canGoBack) return
                    params = mBackImage.layoutParams as FrameLayout.LayoutParams
                    params.leftMargin = (-slideWidth) + dt
                    if (params.leftMargin > 0) {
                        params.leftMargin = 0
                    } else if (params.leftMargin < -slideWidth) {
                        params.leftMargin = -slideWidth
                    }
                    mBackImage.layoutParams = params
                }
            }

            // A margin of exactly 0 means the arrow was dragged fully in (at least three times
            // slideWidth), so only then does navigation run. Both arrows are hidden again
            // afterwards either way.
            override fun onRelease() {
                var params: FrameLayout.LayoutParams
                params = mForwardImage.layoutParams as FrameLayout.LayoutParams
                if (params.rightMargin == 0) {
                    goForward()
                }
                params.rightMargin = -slideWidth
                mForwardImage.layoutParams = params

                params = mBackImage.layoutParams as FrameLayout.LayoutParams
                if (params.leftMargin == 0) {
                    goBack()
                }
                params.leftMargin = -slideWidth
                mBackImage.layoutParams = params
            }
        });
        slideWidth = KeyboardUtils.dp2px(browserActivity, 35)
        SlideHelper(mVp, rootView);
        return rootView;
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On restore the child fragment manager already holds the Page fragments. Each one is put
        // back into the adapter, and a removal is then committed on its parent's manager, allowing
        // state loss.
        if(savedInstanceState != null){
            val fts = childFragmentManager.fragments;
            fts.forEach {
                if(it is Page){
                    writeLock.lock()
                    nAdapter.addItem(it)
                    writeLock.unlock()
                    val parent = it.parentFragment
                    if(parent?.childFragmentManager != null){
                        val fm = parent.childFragmentManager.beginTransaction()
                        fm.remove(it)
                        fm.commitAllowingStateLoss()
                    }
                }
            }
            nAdapter.notifyDataSetChanged();
            // Reads the index written in onSaveInstanceState; it is applied only when it is still
            // inside the restored page list.
            val curItem = savedInstanceState.getInt("curItem", 0)
            if(nAdapter.pages.size > curItem)
                togglePage(curItem, false)
        }
    }

    fun addPage(pp: Page) {
        // The handler is created once and reset on every add; for web pages its callback is
        // replaced below.
        if (delayHandler == null) delayHandler = DelayHandler()
        delayHandler?.reset()
        // Pager animation stays off for the whole insertion and is switched back on at the end.
        mVp.setEnableAnim(false)
        // While the page handles its own slide gesture, the pager is told not to intercept touch
        // events.
        pp.setTouchSlideStateListener { state ->
            mVp.requestDisallowInterceptTouchEvent(state)
        }
        // The current item is marked as primary before the new page is appended after it (or
        // after the page still loading behind it); the pages ahead of it are dropped.
        nAdapter.setPrimary(mVp.currentItem)
        writeLock.lock()
        // The insertion index is the pending background page's position if there is one, otherwise
        // shownItem; for example, with pages [A, B, C] and shownItem 1, the call is addItem(pp,
        // 1).
        nAdapter.addItem(pp, backstagePage?.let { nAdapter.pages.indexOf(it) } ?: shownItem)
        writeLock.unlock()

        // Whichever fires first, the delay callback or the init listener, shows the page. The pp
        // == backstagePage check makes the second one a no-op, and also ignores both if goBack
        // cleared the page or a newer page replaced it.
        if(pp is WebPage) { //如果是网页 先在后台渲染
            backstagePage = pp
            delayHandler?.let { handler ->
                handler.callback = object: DelayHandler.Callback{
                    override fun onFinish() {
                        // Posted to the UI thread because togglePage and the pager must be touched
                        // there.
                        App.runOnUiAsync {
                            if (pp.isAdded) { //还在
                                if (pp == backstagePage) {
                                    backstagePage = null
                                    togglePage(nAdapter.count-1, false); //显示
                                }
                            }
                        }
                    }

                    override fun onTick(tick: Int) {

                    }
                }
                handler.schedule(1, 800)
            }
            pp.setInitViewCompleteListener {
                if (pp.isAdded) { //还在
                    if (pp == backstagePage) {
                        backstagePage = null; //不再后台
                        togglePage(nAdapter.count-1, false); //显示
                    }
                }
            }
        } else {
            // Non-web pages are shown straight away, and any web page still pending is dropped
            // from the background slot.
            togglePage(nAdapter.count-1, false); //显示
            backstagePage = null;
        }
        mVp.setEnableAnim(true)
    }

    fun togglePage(position: Int, anim: Boolean) {
        try {
            writeLock.lock()
            // shownItem is set synchronously, so a following addPage already sees the target index
            // before the posted move runs. An out-of-range position changes nothing.
            if (position >= 0 && position < nAdapter.count) shownItem = position
            App.runOnUiAsync {
                // Bounds are checked again inside the post because the page count may change
                // before it runs.
                if (nAdapter.count > position && position >= 0) {
                    mVp.setEnableAnim(false)
                    mVp.setCurrentItem(position, anim)
                    mVp.setEnableAnim(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
    }



    /**
     * A pending background page takes priority, so actions go to the page being loaded. The result
     * is null before the view exists or when the index is out of range, which includes an empty
     * adapter (currentItem 0, count 0).
     */
    fun getCurrentPage(): Page? {
        writeLock.lock()
        return try {
            return if (backstagePage != null) {
                backstagePage!!
            } else if (!this::mVp.isInitialized) {
                null
            } else {
                val index = mVp.currentItem
                if(index < 0 || index >= nAdapter.count)
                    null
                else
                    nAdapter.pages[index]
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * A linear scan that returns the first page whose PAGE_SIGN matches; it returns null before
     * onCreateView has built the adapter.
     */
    fun findPageBySign(sign: String): Page? {
        if (!this::nAdapter.isInitialized) return null
        writeLock.lock()
        try {
            nAdapter.pages.forEach {
                if (it.PAGE_SIGN == sign) return it
            }
            return null
        } finally {
            writeLock.unlock();
        }
    }

    fun updateSlideState() {
        writeLock.lock()
        try {
            val pp = getCurrentPage() ?: return
            // Swipes are fully off when the page opts out of touch-back or the touch mode is 3.
            if (!pp.PAGE_TOUCHBACK || AppInfo.pageTouchMode == 3) {
                mVp.setCanToLeft(false)
                mVp.setCanToRight(false)
                canGoBack = false
                canGoForward = false;
                return
            }
            // In this mode the pager never swipes itself; only the arrows navigate, using the
            // window-level canGoBack and whether a later pager item exists.
            if (AppInfo.pageAnim == 1) {
                mVp.setCanToLeft(false)
                mVp.setCanToRight(false)
                canGoBack = canGoBack() //查询网页是否能回退
                if (mVp.currentItem < nAdapter.count - 1) {
                    canGoForward = true //网页 允许前进
                } else {
                    val pageX = getCurrentPage()
                    canGoForward = pageX is WebPage && pageX.canGoForward();
                }
                return
            }
            if (pp is WebPage) {
                canGoBack = pp.canGoBack()
                canGoForward = pp.canGoForward()
            } else {
                canGoBack = false
                canGoForward = false
            }
            // The pager may swipe only in a direction the web page cannot handle itself; for
            // example, with back history it swipes right no more.
            mVp.setCanToRight(!canGoBack) //如果网页可以后退 则禁用ViewPager的滑动 交给网页处理
            mVp.setCanToLeft(!canGoForward)
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * True while a background page is pending, when the pager is past its first item, or when the
     * current web page has history.
     */
    fun canGoBack(): Boolean {
        if (!this::mVp.isInitialized) return false
        if (backstagePage != null) return true
        if(mVp.currentItem > 0) return true
        val pp = getCurrentPage()
        return pp != null && pp is WebPage && pp.canGoBack()
    }

    fun goForward() {
        if (!this::mVp.isInitialized) return
        // Web history comes first; otherwise the pager moves to the next item with animation, and
        // nothing happens at the last item.
        val pp = getCurrentPage()
        if (pp != null && pp is WebPage && pp.canGoForward()) {
            pp.goForward()
        } else {
            if (mVp.currentItem < nAdapter.count - 1)
                togglePage(mVp.currentItem + 1, true)
        }
    }

    //返回 true后退成功  false已经不能退了
    fun goBack(): Boolean {
        if (!this::mVp.isInitialized) return false
        // Cancelling a pending background page is a step back (true); it only refreshes the slide
        // state, and the pager position is left unchanged.
        if (backstagePage != null) {
            backstagePage = null; //不再后台
            updateSlideState()
            return true ;
        } else {
            val pp = getCurrentPage()
            if (pp != null && pp is WebPage && pp.canGoBack()) {
                pp.goBack()
                return true
            } else {
                if(mVp.currentItem > 0) {
                    togglePage(mVp.currentItem - 1, true);
                    return true
                }
                return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // The primary index is reset to 0 before the pager's views are removed.
        nAdapter.setPrimary(0)
        mVp.removeAllViews();
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    // A hidden window keeps its layout (invisible, not gone), so its pages are created and load in the background
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) view?.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onViewStateRestored to return to the same item.
        outState.putInt("curItem", mVp.currentItem);
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Once the delay ends, and only if the page is still attached and still the background page,
     * it is removed from the child manager, appended to the adapter at its default position, and
     * the pager jumps to item 0.
     */
    class BackstageListener(private val window: WindowFt, private val pp: Page) : DelayHandler.Callback {
        override fun onTick(tick: Int) {}

        override fun onFinish() {
            App.runOnUiAsync {
                if (pp.isAdded) { //还在
                    if (pp == window.backstagePage) {
                        window.backstagePage = null
                        val fm = window.childFragmentManager.beginTransaction();
                        fm.remove(pp)
                        fm.commit()
                        window.writeLock.lock()
                        window.nAdapter.addItem(pp)
                        window.writeLock.unlock()
                        window.mVp.setCurrentItem(0);
                    }
                }
            }
        }
    }

    /**
     * Does the same steps as BackstageListener.onFinish as a no-argument function, but runs them
     * directly instead of posting to the UI thread.
     */
    class BackstageDismiss(private val window: WindowFt, private val pp: Page) : Function0<Unit> {
        override fun invoke() {
            if (pp.isAdded) { //还在
                if (pp == window.backstagePage) {
                    window.backstagePage = null
                    val fm = window.childFragmentManager.beginTransaction();
                    fm.remove(pp)
                    fm.commit()
                    window.writeLock.lock()
                    window.nAdapter.addItem(pp)
                    window.writeLock.unlock()
                    window.mVp.setCurrentItem(0);
                }
            }
        }
    }
    /**
     * A named form of addPage's touch-slide lambda: it forwards the page's disallow flag to the
     * pager.
     */
    class DisallowInterceptCallback(private val window: WindowFt) : Function1<Boolean, Unit> {
        override fun invoke(disallow: Boolean) {
            window.mVp.requestDisallowInterceptTouchEvent(disallow)
        }
    }
}
