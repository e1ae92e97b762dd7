/*
 * Deletes a script: removes the first entry with its sign from ScriptUtils.scripts, deletes its
 * file, then calls the listener with true.
 */
package cn.wellalix.utils

import cn.wellalix.config.item.ScriptItem
import app.url.parse.TextResources

class ScriptDeleteAction(private val script: ScriptItem, private val listener:(Boolean)->Unit):()->Unit{
    override fun invoke() {
        for (s in ScriptUtils.scripts) {
            if(s.sign == script.sign){
                ScriptUtils.scripts.remove(s)
                break
            }
        }
        TextResources.delete(script.path)
        listener(true)
    }
}
