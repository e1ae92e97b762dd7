/*
 * Runs the browser's search screen, built from a keyword field, a suggestion list of history and
 * saved items, and a vertical pager that holds URL-fragment tips and the search-engine list. Each
 * text change refreshes the suggestions and relabels btnSend as cancel, open or search. onSend
 * reads that label back to choose between opening a URL, running a search, or only closing.
 * Searches are saved to SearchHistorySql with selectedEngineId, which setSelectedEngine keeps in
 * step with the engine list. TipsClickListener reaches into the public fields tdKeyword,
 * listEngine and listUrlTips, so onCreateView must set them up before any tip is tapped.
 */
package cn.wellalix.frame

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import app.browser.fragment.BrowserFragment
import app.url.parse.KeyboardUtils
import app.url.parse.LinkParser
import app.url.parse.ViewBinder
import app.url.parse.pager.TipsListPage
import app.url.parse.pager.TipsPagerAdapter
import common.util.AppUtils2

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.config.sql.VideoSql
import cn.wellalix.frame.search.SearchDataTipsView
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.ExtendUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.openHistory
import cn.wellalix.utils.openVideo
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.vp.VerticalViewPager

import ibuger.jizz.R

import androidx.viewpager.widget.ViewPager

import org.litepal.LitePal

class SearchFt : BrowserFragment() {

    lateinit var mRoot: View
    @BindView(R.id.tdKeyword)
    lateinit var tdKeyword: EditText
    @BindView(R.id.btnClear)
    lateinit var btnClear: ImageView
    @BindView(R.id.btnSend)
    lateinit var btnSend: TextView
    @BindView(R.id.mHistory)
    lateinit var mHistory: SearchDataTipsView
    @BindView(R.id.mCopyTips)
    lateinit var mCopyTips: View
    @BindView(R.id.tipsViewPager)
    lateinit var tipsViewPager: VerticalViewPager
    /**
     * These lists are built in code, not bound; onCreateView must create listEngine before
     * updateEngines or setSelectedEngine reads it, or the lateinit access throws.
     */
    lateinit var listUrlTips:ListView
    lateinit var listEngine:ListView

    /**
     * Engine id stored on new search history rows; it stays 0 until setSelectedEngine replaces it
     * with the first engine's id.
     */
    var selectedEngineId=0

    @BindView(R.id.imgIcon)
    lateinit var imgIcon: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRoot = inflater.inflate(R.layout.browser_search, null)
        // Binding must come before any bound field is read, including the listener setup that
        // follows.
        ButterKnife.bind(this, mRoot)
        ViewBinder(mRoot)
        // Taps that reach the root view itself go to ClearClickListener.
        mRoot.setOnClickListener(ClearClickListener)

        tdKeyword.addTextChangedListener(object : TextWatcher {
            // The label set here is the state that onSend reads: empty text gives cancel, a valid
            // URL or an m: prefix gives open, and anything else gives search. For example,
            // "m:engine" is labelled open.
            override fun afterTextChanged(s: Editable) {
                if(mCopyTips.visibility == View.VISIBLE){
                    mCopyTips.visibility = View.GONE;
                }
                mHistory.visibility = View.VISIBLE
                // An error while refreshing the suggestions is printed and swallowed, so the
                // button label below is still updated.
                try {
                    mHistory.setKeyword(s.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (s.toString().length < 1) {
                    btnSend.text = App.getString(R.string.cancel)
                    btnClear.visibility = View.GONE
                }else {
                    if(LinkParser.isValidUrl(s.toString().toString())||s.startsWith("m:")) {
                        btnSend.text = App.getString(R.string.open)
                    }else{
                        if(s.toString().matches(Regex("[a-zA-Z0-9-.]+"))){
                        }else{
                        }
                        btnSend.text = App.getString(R.string.search)
                    }
                    btnClear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }
        })

        // onSend() runs once, on the ENTER key's press. Returning false leaves the event to the
        // EditText's own handling.
        tdKeyword.setOnKeyListener({ v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                onSend()
            }
            false
        })

        // item.t2 picks the action: 0 refills the field, 3 opens a saved Bookmark, 4 opens a
        // history entry, and other values do nothing.
        mHistory.setOnItemClickListener { item, position ->
            when(item.t2){
                0 -> {
                    // setText fires the TextWatcher first, so btnSend already has the right label
                    // when onSend reads it below.
                    tdKeyword.setText(item.name)
                    tdKeyword.setSelection(tdKeyword.text.toString().length)
                    // Sending happens unless the clickRecord2Search preference is turned off, and
                    // a blank or whitespace-only name is never sent.
                    if(AppUtils2.getBoolean("clickRecord2Search", true))
                        if (tdKeyword.text.toString().trim().length >= 1)
                            onSend()
                }
                3 -> {
                    // Search is closed before the lookup, so it stays closed even when the row is
                    // missing.
                    App.withBrowserActivity { it.hideSearch() }
                    val bookmark = LitePal.find(Bookmark::class.java, item.id.toLong())
                    if (bookmark == null) {
                        DiaUtils.showTextDialog(App.getString(R.string.tips_data2null))
                        return@setOnItemClickListener
                    }
                    // Only types 2 (open the bookmark's url) and 8 (open a video) are handled;
                    // other types close search and do nothing else.
                    when (bookmark.type) {
                        2 -> {
                            Manager.open(bookmark.url)
                        }
                        8 -> {
                            // The bookmark's value is matched against the sign column of VideoSql;
                            // if no row matches, a text dialog is shown and nothing is opened.
                            val findFirst = LitePal.where("sign=?", bookmark.value).findFirst(VideoSql::class.java)
                            if(findFirst==null){
                                DiaUtils.showTextDialog("内容已丢失")
                                return@setOnItemClickListener
                            }
                            openVideo(findFirst.sign)
                        }
                    }
                }
                4 -> {
                    App.withBrowserActivity{it.hideSearch()}
                    openHistory(item.id)
                }
            }
        }

        // In TipsClickListener, index 0 targets this engine list and index 1 the URL tips list;
        // the index, not the list tapped, decides the behaviour.
        listEngine = ListView(inflater.context)
        listEngine.setupLayout(R.layout.item_engine,1,true);
        listEngine.nAdapter?.onItemClickListener = TipsClickListener(0,this)
        listUrlTips = ListView(inflater.context)
        listUrlTips.setupLayout(R.layout.item_engine,1,true)
        listUrlTips.nAdapter?.selectable = true
        listUrlTips.nAdapter?.onItemClickListener = TipsClickListener(1,this)
        // Fixed fragments that TipsClickListener splices into the keyword at the cursor.
        listUrlTips.addItem(ListItem("http://"))
        listUrlTips.addItem(ListItem("https://"))
        listUrlTips.addItem(ListItem("/"))
        listUrlTips.addItem(ListItem("."))
        listUrlTips.addItem(ListItem("com"))
        listUrlTips.addItem(ListItem("cn"))

        val pagerAdapter = TipsPagerAdapter()
        tipsViewPager.adapter = pagerAdapter
        tipsViewPager.set禁止滑动(true)
        tipsViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Pages keep the order in which they are added below, with URL tips at 0 and engines
            // at 1. Page 0 gets the name colour and every other page the select colour; pages past
            // 1 get the qm icon.
            override fun onPageSelected(position: Int) {
                if(position == 0){
                    AppUtils2.setImageTint(imgIcon,App.getColor(R.color.name))
                    imgIcon.setImageResource(R.mipmap.sousuo)
                }else{
                    AppUtils2.setImageTint(imgIcon,App.getColor(R.color.select))
                    if(position == 1){
                        imgIcon.setImageResource(R.mipmap.sousuo)
                    }else{
                        imgIcon.setImageResource(R.mipmap.qm)
                    }
                }
            }

        })
        pagerAdapter.pages.add(TipsListPage(listUrlTips))
        pagerAdapter.notifyDataSetChanged()
        pagerAdapter.pages.add(TipsListPage(listEngine))
        pagerAdapter.notifyDataSetChanged()
        pagerAdapter.notifyDataSetChanged()
        // The copy tip starts hidden, and it is hidden again on every text change and on every
        // send.
        mCopyTips.visibility = View.GONE
        mCopyTips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A clipboard failure is printed and skipped; hiding the keyboard, closing search
                // and the toast still run.
                val context = browserActivity
                val content = tdKeyword.text.toString()
                try {
                    val clipboard = context
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setText(content)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                KeyboardUtils.hideSoftKeyboard(browserActivity, tdKeyword, true)
                App.withBrowserActivity { it.hideSearch() }
                App.showToast("已复制")
            }
        })

        // This runs after listEngine exists. The list is filled through App.runOnUiAsync, and
        // until then setSelectedEngine returns early because the list is empty.
        updateEngines()

        return mRoot
    }

    /**
     * Acts on btnSend's current label rather than parsing the keyword again. The open label
     * resolves and opens the text as a URL, search runs the engine search and records history, and
     * cancel does neither. In every case the copy tip and the search screen are hidden. Example:
     * an empty field is labelled cancel, so pressing ENTER only closes search.
     */
    fun onSend() {
        val keyword = tdKeyword.text.toString()
        App.withBrowserActivity { activity ->
            KeyboardUtils.hideSoftKeyboard(browserActivity, tdKeyword, true)
            if (btnSend.text.toString() == App.getString(R.string.open)) {
                Manager.open(LinkParser.resolveUrl(keyword, null))
            } else {
                if (btnSend.text.toString() == App.getString(R.string.search)) {
                    //首先判断是否是插件识别码
                    var isExt = false
                    if(keyword.length>2)
                        ExtendUtils.checkExtend(keyword,{type,callback->
                            App.showToast("已安装")
                            isExt = true
                        }){
                            if(it!=null)
                                isExt = true
                        }
                    // The keyword is searched and recorded only when isExt is still false.
                    if(!isExt) {
                        Manager.search(keyword)
                        // Record the keyword in the search history unless incognito
                        if (!AppInfo.noRecordMode) {
                            // The lookup matches the exact text. A repeated keyword only refreshes
                            // the time of its existing row, which keeps its old engine id, while a
                            // new keyword gets a row with selectedEngineId.
                            val history = LitePal.where("value=?", keyword).findFirst(SearchHistorySql::class.java)
                            if (history != null) {
                                history.time = System.currentTimeMillis()
                                history.save()
                            } else {
                                val newHistory = SearchHistorySql()
                                newHistory.value = keyword
                                newHistory.time = System.currentTimeMillis()
                                newHistory.searchEngineId = selectedEngineId
                                newHistory.save()
                            }
                        }
                    }
                }
            }
            mCopyTips.visibility = View.GONE
            activity.hideSearch()
        }
    }

    /**
     * Maps id to an engine: -1 opens the m:engine page when open is true, 0 takes the id of the
     * first list item, and any other id is used as is. Does nothing while the engine list is
     * empty.
     */
    fun setSelectedEngine(id: Int,open:Boolean) {
        if(listEngine.count==0)return
        if (id == -1) {
            if(open) {
                Manager.open("m:engine")
                App.withBrowserActivity { it.hideSearch() }
            }
            return
        } else if (id == 0 && listEngine.count > 0) {
            val item = listEngine.getItem(0)!!
            selectedEngineId = item.id
        }else{
            selectedEngineId = id
        }
        // With open true and a keyword that AppUtils2.isEmpty does not reject, it sends at once
        // and returns without moving the list's selection.
        if(open) {
            if (!AppUtils2.isEmpty(tdKeyword.text.toString())) {
                onSend()
                return
            }
        }
        listEngine.setSelectedById(selectedEngineId)
    }

    /** Fills the engine list: the default engine, named by its site, selected. */
    fun updateEngines() {
        App.runOnUiAsync {
            listEngine.clear()
            // Clearing first stops repeated calls from stacking entries. setSelectedEngine(0,
            // false) then takes the id of this item at position 0, and with open false it never
            // sends.
            listEngine.addItem(ListItem.create(AppInfo.defaultSearchEngine, LinkParser.extractDomain(AppInfo.engineUrl), 0))
            setSelectedEngine(0, false)

        }
    }


    /**
     * ButterKnife routes both buttons here. Clearing sets empty text, which through the
     * TextWatcher relabels btnSend as cancel and hides btnClear.
     */
    @OnClick(R.id.btnClear, R.id.btnSend)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnClear -> {
                tdKeyword.setText(null)
            }
            R.id.btnSend -> {
                onSend()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
