/*
 * Saves, edits, deletes, exports and imports bookmarks, and opens history entries, all through
 * LitePal tables. Type 15 marks a bookmark catalog, 2 a web page and 8 a video. Catalogs nest
 * through each row's catalog id, with 0 as the root, so deletion, export and import all recurse
 * along that id. The add and edit dialogs call selectBookmarkSort to pick a catalog. Their isHome
 * switch adds or removes a matching HomeItemSql row.
 */
@file:JvmName("RecordUtils")

package cn.wellalix.utils

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.wellalix.config.App
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.config.sql.VideoSql
import cn.wellalix.page.videoplayer.VideoPage
import cn.nr19.u.view.list.i.IListItem
import ibuger.jizz.R
import app.url.parse.StringUtil
import common.util.AppUtils2
import org.jsoup.nodes.Element
import org.litepal.LitePal

/**
 * 添加网页到书签
 * @param name 标题
 * @param url 网页url
 * @param event 添加书签后回调
 */
fun addWebBookmark(name: String, url: String,event: (Boolean) -> Unit) {
    var ishome = false
    // The dialog callback's url parameter shadows this one. The pre-edit URL is kept so the home
    // item is deleted by the URL it was found under.
    val oldUrl = url
    // A HomeItemSql row with this URL makes the dialog start with its home switch on (1),
    // otherwise off (-1).
    if(LitePal.where("url=?",url).count(HomeItemSql::class.java)!=0)ishome = true

    DiaUtils.input_catalog(
        App.getString(R.string.添加书签),
        App.getString(R.string.title),
        name,
        App.getString(R.string.url),
        url,
        App.getString(R.string.icon),
        (StringUtil.textBeforeFrom(url,9,"/")?:url) + "/favicon.ico",
        0,
        App.getString(R.string.根目录),
        {catalogView,catalogID,catalogname,modifyListenrer->
            selectBookmarkSort(catalogView,0,"",modifyListenrer)
        },
        App.getString(R.string.add),
        App.getString(R.string.cancel),
        if(ishome)1 else -1
    ) { name, url, img, catalog, catalogName,isHome ->
        if (AppUtils2.isEmpty(name) || AppUtils2.isEmpty(url)) App.showToast(App.getString(R.string.tipsNotNullTitleAndUrl)) else {
            // The callback only saves when both title and URL are non-empty. Otherwise it shows a
            // toast and never calls event.
            val bookmark = Bookmark()
            bookmark.name = name
            bookmark.type = 2
            bookmark.url = url
            bookmark.catalog = catalog
            bookmark.img = img
            bookmark.time = System.currentTimeMillis()
            // event gets only the bookmark save result. The home item change below is not
            // reported.
            event(bookmark.save())

            // The home table changes only when the switch changed. Turning it on adds an item
            // titled StringUtil.left(name,4), or the full name if that returns null. Turning it
            // off deletes items with the old URL. Leaving it on after editing the URL keeps the
            // item's old URL.
            if(isHome&&!ishome){
                val homeItem = HomeItemSql(StringUtil.left(name,4)?:name,url,img)
                homeItem.save()
            }else if(ishome&&!isHome) LitePal.deleteAll(HomeItemSql::class.java,"url=?",oldUrl)
        }
    }


}

/**
 * 编辑书签，
 * @param id 书签在数据中的id
 * @param event 完成后的回调
 */
fun editWebBookmark(id: Int, event:(succ:Boolean)->Unit){
    // An unknown id returns at once without calling event.
    val bookmark = LitePal.find(Bookmark::class.java,id.toLong())?:return
    val oldUrl = bookmark.url
    var ishome = false

    // This is the same home check as when adding, made against the stored URL before the user can
    // change it.
    if(LitePal.where("url=?",bookmark.url).count(HomeItemSql::class.java)!=0)ishome = true
    DiaUtils.input_catalog(
        App.getString(R.string.edit),
        App.getString(R.string.title),
        bookmark.name,
        App.getString(R.string.url),
        bookmark.url,
        App.getString(R.string.icon),
        bookmark.img,
        bookmark.catalog,
        LitePal.where("id=${bookmark.catalog}").findFirst(Bookmark::class.java)?.name?:
            App.getString(R.string.根目录),
        {catalogView,_,_,modifyListenrer->
            selectBookmarkSort(catalogView,0,"",modifyListenrer)
        },
            App.getString(R.string.edit),
            App.getString(R.string.cancel),
            if (ishome)1 else -1

    ) { name, url, img, sort, name2,isHome ->
        if(AppUtils2.isEmpty(name) || AppUtils2.isEmpty(url)) App.showToast(App.getString(R.string.tipsNotNullTitleAndUrl))
        else{
            // Only these four fields are rewritten. The type and time stay as saved.
            bookmark.catalog = sort
            bookmark.name = name
            bookmark.url = url
            bookmark.img = img
            event(bookmark.save())

            if(isHome&&!ishome){
                val homeItem = HomeItemSql(StringUtil.left(name,4)?:name,url,img)
                homeItem.save()
            }else if(ishome&&!isHome) LitePal.deleteAll(HomeItemSql::class.java,"url=?",oldUrl)
        }
    }
}

/**
 * 书签内选择棵目录
 * @param catalogID 上一级ID
 * @param name 上一级名称
 */
fun selectBookmarkSort(buttonView: View,catalogID: Int, name: String, modifyListenrer:(i:Int,name:String)->Unit){
    // The list's first entry is the current level itself: id 0 with the bookmark label at the
    // root, otherwise the given catalog. Child catalogs follow, then a -1 entry for creating one.
    val list = ArrayList<IListItem>()
    if(catalogID==0) list.add(IListItem(0, App.getString(R.string.bookmark)))
    else list.add(IListItem(catalogID,name))

    // 类型 15 为书签目录
    LitePal.where("catalog=? and type=?",catalogID.toString(),15.toString())
        .find(Bookmark::class.java).let {
            it.forEach {
                list.add(IListItem(it.id.toInt(),it.name))
            }
        }
    // -1 cannot clash with a real entry because LitePal ids are positive.
    list.add(IListItem(-1, App.getString(R.string.createCatalog)))
    // The choice list opens at the button's position with entry 0 preselected.
    DiaUtils.redio_mini(
        list, 0,
        {
            if (list[it].id == -1) {
                DiaUtils.input(
                    App.getString(R.string.createCatalog),
                ) { name, id ->
                    if (AppUtils2.isEmpty(name)) App.showToast(App.getString(R.string.notNullName)) else {
                        // The new catalog goes under the level being browsed and is reported as
                        // the choice at once. Its id is read after save, which sets it.
                        val cat = Bookmark()
                        cat.catalog = catalogID
                        cat.type = 15
                        cat.name = name
                        cat.save()
                        modifyListenrer(cat.id.toInt(),cat.name)
                    }
                }

            } else {
                // 有下级目录时进入下级，否则直接选中
                if (list[it].id != catalogID && LitePal.where(
                        "catalog=? and type=?",
                        "${list[it].id}",
                        15.toString()
                    )
                        .count(Bookmark::class.java) > 0
                ) {
                    selectBookmarkSort(buttonView,list[it].id, list[it].name?:"", modifyListenrer)

                } else {
                    modifyListenrer(list[it].id, list[it].name?:"")
                }
            }
        },
        cx = UView.getX(buttonView),
        cy = UView.getY(buttonView),

    )
}

/**
 * Always returns true, including for null. Any failure from a nested delete is not surfaced.
 */
fun deleteBookmark(bookmark: Bookmark?):Boolean{
    if (bookmark == null) return true
    if (bookmark.type == 15) {//目录内的书签也需删除
        // Children are found by catalog id whatever their type, so nested catalogs are cleared
        // depth-first before their parent row.
        LitePal.where("catalog=${bookmark.id}")
            .find(Bookmark::class.java).forEach {
                deleteBookmark(it)
            }
    }else
    if(bookmark.type == 8){//视频书签：清除书签关联，若无对应历史记录则删除该视频记录
        // Finds the video row linked to this bookmark. It drops the link, then deletes the row
        // only if no HistorySql row still has its historyRecord id.
        val video = LitePal.where("bookmarkRecord=${bookmark.id}")
            .findFirst(VideoSql::class.java)
        if(video!=null){
            video.bookmarkRecord = 0
            if(LitePal.where("id=?", video.historyRecord.toString()).count(HistorySql::class.java)==0) video.delete()
            else video.save()
        }
    }

    // The row itself is deleted last, after its dependants.
    bookmark.delete()
    return true
}
/**
 * 导出书签到html
 */
fun exportHtml(catalog:Int):String{
    // Builds the entries of one catalog level in position order, with no outer list tag. Call with
    // 0 for the whole tree.
    return StringBuilder().apply {
        LitePal.order("position asc").where("catalog=$catalog").find(Bookmark::class.java).forEach {
            val type = it.type
            append("<dt>")
            // A catalog becomes dt, h3 name, then a dl holding its own recursive export.
            // importHtml reads this shape back through its dt/h3 branch.
            if (type == 15) {
                append("<h3>")
                append(TextUtils.htmlEncode(it.name))
                append("</h3>")
                append("\n")
                append("<dl>");
                append(exportHtml(it.id.toInt()))
                append("</dl>")
                append("\n")
                append("</dt>")

            }else{
                // Other rows become an anchor tag. The numeric type goes into a type attribute so
                // importHtml can restore it instead of defaulting to 2.
                append("<a href=\"")
                append(TextUtils.htmlEncode(it.url))
                append("\" ")
                append(" type=\"")
                append(it.type)
                append("\" ")
                // Empty icon and value are left out, and on import an absent attribute reads back
                // as empty.
                if(it.img!=""){
                    append(" icon=\"")
                    append(TextUtils.htmlEncode(it.img))
                    append("\" ")
                }
                if(it.value!=""){
                    App.log("value",it.value)
                    append(" value=\"")
                    append(TextUtils.htmlEncode(it.value))
                    append("\" ")
                }
                append(" >")
                append(TextUtils.htmlEncode(it.name))
                append("</a>")
                append("</dt>")
            }
        }
    }.toString()
}

fun openHistory(id: Int){
    val history = LitePal.find(HistorySql::class.java,id.toLong())?:run {
        DiaUtils.showTextDialog(App.getString(R.string.tips_data2null))
        return
    }
    // Only types 2 (page URL) and 8 (video, whose value is the video sign) open anything. Other
    // types do nothing.
    when(history.type){
        2 -> {
            Manager.open(history.url)
        }
        8 -> {
            openVideo(history.value)
        }
    }
}

fun openVideo(sign:String){
    // Videos are matched by sign. The page gets the row's database id as sqlId rather than the
    // sign.
    val video = LitePal.where("sign=?",sign).findFirst(VideoSql::class.java)
        ?:run {
            DiaUtils.showTextDialog("内容已丢失")
            return
    }
    App.withBrowserActivity {
        val page = VideoPage()
        page.arguments = Bundle()
        page.arguments!!.putLong("sqlId", video.id)
        it.addPage(page)
    }
}

/**
 * 导入书签
 * @param element html元素
 * @param catalog 要导入数据到哪个目录
 */
fun importHtml(element:Element,catalog:Int){
    // Tracks the catalog of the latest h3 at this level, so a following dl imports into that
    // folder. Before any h3, a dl goes into the given catalog.
    var targetCatalog = catalog
    element.children().forEach {
        when(it.tagName()){
            //书签目录
            "h3"->{
                // Skips only this heading; targetCatalog is unchanged, so the following dl imports into the
                // previous target.
                if(it.attr("PERSONAL_TOOLBAR_FOLDER")=="true")return@forEach

                // Reuses a same-named catalog under this parent, so importing the same file twice
                // merges folders instead of duplicating them.
                val found = LitePal.where("catalog=? and type=? and name=?",
                    catalog.toString(),15.toString(),it.text())
                    .findFirst(Bookmark::class.java)
                if(found == null){
                    val dir = Bookmark()
                    dir.catalog = catalog
                    dir.name  = it.text()
                    dir.type = 15
                    dir.save()
                    targetCatalog = dir.id.toInt()
                } else {
                    targetCatalog = found.id.toInt()
                }


            }
            //书签子项
            "dl"->{
                importHtml(it,targetCatalog)
            }
            //书签项
            "dt"->{
                // Only the first child of a dt is examined.
                if(it.children().size>0){
                    when(it.children().first().tagName()){
                        "a"->{
                            val name = it.children().first().text()
                            val url = it.children().first().attr("href")
                            val img = it.children().first().attr("icon")
                            // A link already present in this catalog with the same URL and name is
                            // skipped. Repeated imports therefore add nothing new.
                            val dataBase = LitePal.where("catalog=? and url=? and name=?",catalog.toString(),url,name)
                                .findFirst(Bookmark::class.java)
                            if(dataBase==null){
                                val book = Bookmark()
                                // Uses the exported type attribute when present, otherwise 2.
                                book.type = if(!AppUtils2.isEmpty(it.children().first().attr("type"))) StringUtil.toInt(it.children().first().attr("type")) else 2
                                book.name = name
                                book.url = url
                                book.img = img
                                book.value = it.children().first().attr("value")?:""
                                book.catalog = catalog
                                book.save()
                            }
                        }
                        "h3"->{
                            // Recursing into the dt itself lets its h3 set the folder and its
                            // sibling dl import into that folder.
                            importHtml(it,catalog)
                        }
                    }
                }
            }

        }
    }
}
