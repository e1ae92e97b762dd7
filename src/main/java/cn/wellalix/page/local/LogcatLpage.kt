/*
 * Shows a web page's resource log as a list that can be filtered, with actions for each entry.
 * loadLogs reads the JSON text that the page matching pageSign returns for "logcat" and classifies
 * each entry by URL extension into type2. It adds only the entries that pass the selectType
 * filter. The type button changes selectType and reloads the list, while the search box narrows
 * the loaded rows in place, keeping the unfiltered rows in extraList until the box is emptied.
 * Tapping a row opens a menu to open, download, copy or externally launch the URL, or to add an
 * ad-block rule.
 */
package cn.wellalix.page.local

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.data.rule.AdBlockRules
import app.ui.list.OpenablePage
import app.url.parse.KeyboardUtils
import app.url.parse.LinkParser
import app.url.parse.StringUtil
import cn.wellalix.config.App
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.UView
import cn.wellalix.utils.Manager
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.i.setupView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ibuger.jizz.R
import common.util.AppUtils2
import java.util.ArrayList

class LogcatLpage(context: Context):OpenablePage(context, null) {

    /**
     * Compared against each item's type2 in loadLogs; 0 skips the type filter, 4 keeps the blocked items, and any other value
     * keeps only items whose type2 equals it.
     */
    var selectType = 0 // 当前筛选的类型，0 为全部

    /**
     * Used by loadLogs to find the page in the current window that supplies the log, so it must be
     * set before loading; if no page matches, the list stays empty.
     */
    var pageSign = ""

    /**
     * Labels indexed like selectType: 0 all, 1 media, 2 picture, 3 script, 4 blocked, 5 other. The
     * array is assigned in the second init block.
     */
    var typeNames : Array<String>

    init {
        View.inflate(context,R.layout.lpage_logcat,this)
        /**
         * 初始化类型选择
         */
        buttonType.setOnClickListener{
            val x = UView.getX(it)
            val y = UView.getY(it)
            // Offers every type name; picking index i stores it as selectType and then reloads the
            // list under the new filter.
            DiaUtils.redio_mini(
                typeNames.mapTo(ArrayList()) { name -> IListItem(name) },
                0,
                { i: Int ->
                    setCurSelectType(i)
                    loadLogs()
                    textType.text = typeNames[i]
                },
                null,
                120,
                x,
                y
            )
        }
        /**
         * 初始化过滤器
         */
        editRetrieval.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                /**
                 * 根据输入搜索
                 */
                val v : IListView = listView
                val key = s.toString()

                // On the first keystroke the full list is copied aside, so each later keystroke
                // filters from the complete set rather than from the previous result.
                if (v.extraList == null){
                    val list = ArrayList<IListItem>()
                    v.extraList = list
                    list.addAll(v.list)
                }
                v.list.clear()
                // An empty key puts the full list back and drops the copy, so the next search
                // takes a fresh snapshot.
                if (AppUtils2.isEmpty(key)){
                    v.list.addAll(v.extraList!!)
                    v.extraList = null
                }else{
                    v.extraList!!.forEach {
                        if (!AppUtils2.isEmpty(it.name)
                            &&it.name!!.contains(key)){
                            v.list.add(it)
                        }
                    }
                }
                v.re()
            }
        })
        /**
         * 初始化列表
         */
        listView.setColumnCount(1) //设置一行一个
        listView.setupView(R.layout.item_logcat)
        listView.nAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                val item = listView.getItem(position)
                item?.let { item ->
                    val x = listView.nDownX
                    val y = UView.getY(view)
                    // Menu indices handled below follow this order: 0 open, 1 download, 2 copy
                    // URL, 3 open URL, 4 open URL with an external app, 5 add ad-block rule.
                    val names = arrayOf(App.getString(R.string.open),App.getString(R.string.download),App.getString(R.string.name_copy_url),App.getString(
                        R.string.open_url),App.getString(R.string.open_url)+"2",
                        App.getString(R.string.adblock_add)
                    )
                    val list = ArrayList<IListItem>()
                    for (name in names){
                        list.add(IListItem(name))
                    }
                    DiaUtils.redio_mini(list,0,
                        {
                            when(it){
                                0->{
                                    Manager.open(item.url!!)
                                }

                                1->{
                                    var fileReal: String? = item.url!!
                                    if (fileReal!!.contains("?")){
                                        fileReal = StringUtil.textBefore(fileReal,"?")
                                    }
                                    val fileName = StringUtil.textAfterLast(fileReal!!,"/")
                                    WebUtils.downloadWithPermission(fileName,item.url!!)
                                }

                                2->{
                                    KeyboardUtils.copyText(context,item.url)
                                    App.showToast(App.getString(R.string.tipsCopyComplete))
                                }
                                3->{
                                    // Unlike option 0, a null url is passed on here as an empty
                                    // string instead of failing the assertion.
                                    Manager.open(item.url?:"")
                                }
                                4->{
                                    if (item.type2 == 1) {
                                        try {
                                            val intent = Intent(Intent.ACTION_VIEW)
                                            intent.setDataAndType(
                                                Uri.parse(item.url),
                                                "video/*"
                                            );
                                            context.startActivity(intent);
                                        }catch (e : Exception){
                                            // 视频方式打开失败时按通用协议打开
                                            try {
                                                item.url?.let {
                                                    // URLs shorter than five characters are ignored
                                                    // without any message.
                                                    if (it.length>=5){
                                                        val intent =  Intent()
                                                        intent.action = Intent.ACTION_VIEW
                                                        intent.data = Uri.parse(it);
                                                        context.startActivity(intent);
                                                    }
                                                }
                                            }catch (e : Exception){
                                                e.printStackTrace()
                                            }
                                        }
                                    } else {
                                        /**
                                         * 处理通用协议
                                         */
                                        try {
                                            // Non-media entries go straight to the generic
                                            // ACTION_VIEW launch; a failure is only printed.
                                            item.url?.let {
                                                if (it.length>=5){
                                                    val intent =  Intent()
                                                    intent.action = Intent.ACTION_VIEW
                                                    intent.data = Uri.parse(it);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }catch (e : Exception){
                                            e.printStackTrace()
                                        }
                                    }
                                }

                                5->{
                                    // Entries already marked blocked get no dialog. item.b comes
                                    // from adReg in loadLogs or is set by a rule added here.
                                    if (!item.b){
                                        DiaUtils.input(App.getString(R.string.addRule),"rule",item.url ?: "",InputType.TYPE_CLASS_TEXT
                                                or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                                or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                                        ) { td0: String, td1: String ->
                                            if (!AppUtils2.isBlank(td0)){
                                                item.b = true
                                                AdBlockRules.addRule(td0)
                                                App.showToast(App.getString(R.string.complete))
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        null,120,x,y
                    )
                }
            }

        })
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER)
    }
    /**
     * Only stores the index and relabels the button; loadLogs must be called to apply it. i must
     * be a valid index into typeNames (0..5).
     */
    private fun setCurSelectType(i : Int){
        selectType = i
        textType.text = typeNames[selectType]
    }
    /**
     * Runs after the first init block. That block reads typeNames only inside click callbacks,
     * which fire later, so the array is already set when they use it.
     */
    init {

        typeNames = arrayOf(
            App.getString(R.string.all),
            App.getString(R.string.media),
            App.getString(R.string.pic),
            App.getString(R.string.script),
            App.getString(
                R.string.block
            ),
            App.getString(R.string.other)
        )
    }

    /**
     * Rebuilds the list from scratch on each call. Any failure while locating the page is printed
     * and treated as no content.
     */
    fun loadLogs(){
        listView.clear()
        var content: String? = null
        try {
            // A null App.currentActivity fails the !! assertion inside the try, so it is caught
            // and the list simply stays empty.
            content = App.currentActivity!!.currentWindow?.findPageBySign(pageSign)?.getPageContent("logcat")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        /**
         *  日志数据转换
         */

        val data = Gson().fromJson<MutableList<WebResItem>>(content ?: "",object : TypeToken<MutableList<WebResItem>>(){}.type)
        // Gson returns null for empty input, so with no content the loop is skipped.
        data?.forEach {
            val item = IListItem()
            /**
             * 根据链接后缀区分类型
             */
            val tp = LinkParser.getUrlExtension(it.url)
            // Any tp not listed falls to type2 5 (other), including an empty or null one.
            when(tp){
                "jpg","png","gif"->{
                    // Pictures use their own URL as the thumbnail; the other kinds get a fixed
                    // icon.
                    item.img = it.url
                    item.type2 = 2
                }
                "js","min.js","jsp"->{
                    item.type2 = 3
                    item.imgId = R.mipmap.ic_file_js
                }
                "avi","mp3","mp4","m3u8","m4a","ts"->{
                    item.type2 = 1
                    item.imgId = R.mipmap.ic_video

                }else->{
                    item.type2 = 5
                    item.imgId = R.drawable.ic_browser
                }
            }
            // An entry with adReg set counts as blocked, whatever its extension.
            item.b = it.adReg != null
            // Filter: 0 keeps everything, 4 keeps only blocked entries, and 1, 2, 3 or 5 keep
            // entries whose type2 equals it. For example, with selectType 2 a .mp4 URL has type2
            // 1, so it is skipped.
            if (selectType >= 1&&(if (selectType == 4) !item.b else item.type2 != selectType)) return@forEach
            item.name = if(!AppUtils2.isBlank(tp)){
                "<font color=\"#008500\">${tp}  </font> "
            }else{
                ""
            }
            item.name = item.name + it.url
            item.url = it.url
            // Blocked entries are additionally wrapped in `<del>` markup.
            if (item.b == true){
                item.name = "<del>${item.name}</del>"
            }

            listView.addItem(item)
        }
    }
}

/**
 * Each access runs findViewById again and fails the non-null assertion if the id is missing from
 * the inflated layout.
 */
private val View.buttonType: View get() = findViewById<View>(R.id.buttonType)!!
private val View.textType: TextView get() = findViewById<TextView>(R.id.textType)!!
private val View.editRetrieval: EditText get() = findViewById<EditText>(R.id.editRetrieval)!!
private val View.listView: IListView get() = findViewById<IListView>(R.id.listView)!!
