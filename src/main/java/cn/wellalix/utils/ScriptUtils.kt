/*
 * Keeps user scripts as .js files under AppInfo.scriptPath, along with an in-memory list built
 * from them. createScript asks before replacing an existing file. saveScript writes a
 * UserScript-style header plus the body and, once the write succeeds, reloads the list before
 * calling the listener. reloadScripts rebuilds the list with parseScript, which also sets each
 * sign to the MD5 of the name.
 */
package cn.wellalix.utils

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.TextDialogAction as DiaUtilsTextDialog
import cn.wellalix.config.item.ScriptItem
import ibuger.jizz.R
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import app.url.parse.KeyboardUtils
import app.url.parse.LinkParser
import app.url.parse.StringUtil
import app.url.parse.TextResources

/**
 * Loaded scripts are kept in a copy-on-write list, so it can be iterated while a reload on another
 * task replaces it.
 */
object ScriptUtils{

    /**
     * Replaced as a whole by reloadScripts, while ScriptDeleteAction removes entries from it in
     * place.
     */
    var scripts = CopyOnWriteArrayList<ScriptItem>()

    /**
     * 创建脚本
     */
    fun createScript(item:ScriptItem,listener:(Boolean)->Unit){
        // The existence check uses the file name saveScript writes ("/" replaced with "%").
        var dir = "${AppInfo.scriptPath}${item.name.replace("/","%")}.js"
        // A failure while checking is treated as absent, so the script is then saved without
        // asking.
        val exists = try {
            File(dir).exists()
        } catch (e: Exception) {
            false
        }
        if(exists){
            App.withBrowserActivity(DiaUtilsTextDialog(null, App.getString(R.string.tips_fileExists2Replace), App.getString(R.string.confirm), {
                // Result 0 overwrites the existing file; any other result reports false and writes
                // nothing.
                if(it == 0){
                    // saveScript reloads the scripts before it reports
                    saveScript(item, listener)
                }else{
                    listener(false)
                }
            }, App.getString(R.string.cancel)))
        }else{
            saveScript(item,listener)
        }
    }

    /**
     * 保存脚本
     */
    fun saveScript(item: ScriptItem, listener:(Boolean)->Unit){
        // 文件名
        val name = item.name.replace("/","%")
        // 路径
        val path = "${AppInfo.scriptPath}${name}.js"
        // 删除原脚本文件
        if(item.path != path && !item.path.isBlank() && TextResources.exists(item.path)){
            // Runs only on a rename: an item at scriptPath/a.js renamed to "b/c" moves to
            // scriptPath/b%c.js, and a.js is deleted.
            TextResources.delete(item.path)
        }
        // 设置文件
        item.path = path
        var tampermonkey = "// ==UserScript==\n"
        tampermonkey += "// @name ${item.name}\n"
        tampermonkey += "// @version ${item.version}\n"
        tampermonkey += "// @run-at ${item.runat}\n"
        if(item.stop){
            tampermonkey += "// @stop true\n"
        }
        item.match.forEach { tampermonkey += "// @match $it\n" }
        item.require.forEach { tampermonkey += "// @require $it\n" }
        item.resource.forEach { (k, v) -> tampermonkey += "// @resource   $k $v\n" }
        // parseScript takes the text after this marker and trims it, so these blank lines are not
        // kept.
        tampermonkey += "\n// ==/UserScript==\n\n${item.code}"
        val saved = TextResources.writeText(item.path,tampermonkey)
        // Reloaded before the listener hears of it, so the listener sees the new list
        if(saved) reloadScripts()
        listener(saved)
    }

    /** Loads the installed scripts at start-up, off the main thread. */
    fun inin() = App.runInBackground { reloadScripts() }

    /**
     * 重新加载脚本
     */
    fun reloadScripts(){
        // Filled aside and then put in place, so a reader never sees a part of it and two reloads never mix
        val scripts = CopyOnWriteArrayList<ScriptItem>()
        val sub = AppInfo.scriptPath

        val dir = File(sub)

        // listFiles gives null when the folder is missing, which leaves the new list empty.
        dir.listFiles()?.let {
            it.forEach {
                // A missing extension becomes "", which no branch matches, so that file is
                // skipped.
                val type = LinkParser.getUrlExtension(it.name) ?: ""

                when(type){
                    "js"->{
                        // A file that fails to read or parse is logged and skipped, and the rest
                        // still load.
                        try {
                            val bb = it.readBytes()
                            val item = parseScript(bb.toString(charset("utf-8")))
                            // Keeps the real file path, not one derived from @name, so later
                            // deletes act on the file that was read.
                            item.path = it.path
                            scripts.add(item)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        this.scripts = scripts
    }

    fun findScript(sign:String) : ScriptItem? {
        // Scripts with the same name share a sign; the first in list order wins, or null comes
        // back if none match.
        for (s in scripts){
            if(s.sign == sign){
                return s
            }
        }
        return null
    }

    /**
     * 解析js 为u脚本
     */
    fun parseScript(code:String):ScriptItem{
        val script = ScriptItem()

        // Finds "//" or "*" at the text start or after whitespace, then @key (letters and
        // hyphens), then spaces, "|" or ":", then the rest of the line; "// @run-at document-end"
        // gives key "run-at" and value "document-end".
        val pattern = Pattern.compile("(^|\\s)((//)|(\\*))[ ]*@([a-z-A-Z]+)[ |:]+(.+)",Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(code)
        while (matcher.find()){
            if(matcher.groupCount() == 6){
                val key = matcher.group(5)
                val msg = matcher.group(6)
                if(key== null || msg == null){
                    continue
                }
                if(key.equals("name",true)){
                    script.name = msg
                }else if(key.equals("version",true)){
                    script.version = msg
                }else if(key.equals("run-at",true)){
                    script.runat = msg
                }else if(key.equals("stop",true)){
                    // stop is true only when the trimmed value is exactly "true".
                    script.stop = msg.trim() == "true"
                }else if(key.equals("match",true) || key == "include"){
                    // Blank and repeated values are skipped, so a save followed by a reload does
                    // not duplicate entries.
                    if(!msg.isBlank() && !script.match.contains(msg)){
                        script.match.add(msg)
                    }
                }else if(key.equals("require",true)){
                    if(!msg.isBlank() && !script.require.contains(msg)){
                        script.require.add(msg)
                    }
                }else if(key.equals("resource",true)){
                    // The pattern eats the spaces saveScript writes after @resource, so msg starts
                    // at the resource name; entries missing either part are dropped, and a
                    // repeated name overwrites.
                    val k = StringUtil.textBefore(msg," ")
                    if(k != null){
                        val v = StringUtil.textAfter(msg," ")
                        if(v != null && k.isNotEmpty() && v.isNotEmpty()){
                            script.resource[k] = v
                        }
                    }
                }
            }
        }

        // 以名称的 MD5 作为标识
        script.sign = KeyboardUtils.getMD5(script.name)

        // 取主体代码
        var content = StringUtil.textAfter(code, "// m-script-end")
        // Markers are tried in this order; with none found, or nothing after it, the whole text,
        // header included, becomes the code.
        if (content == null) {
            content = StringUtil.textAfter(code, "==/configs/==")
        }
        if (content == null) {
            content = StringUtil.textAfter(code, "==/UserScript==")
        }
        script.code = content ?: ""
        if (script.code.isEmpty()) {
            script.code = code
        }
        //清除空格换行
        script.code = script.code.trim()

        return script
    }
}
