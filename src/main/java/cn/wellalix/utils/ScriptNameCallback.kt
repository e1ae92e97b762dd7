/*
 * Handles an entered script name: a blank name reports false; otherwise the name is set and
 * createScript reports through the same listener.
 */
package cn.wellalix.utils

import cn.wellalix.config.item.ScriptItem

class ScriptNameCallback(private val listener:(Boolean)->Unit,private val item: ScriptItem):(String,String)->Unit{
    override fun invoke(name: String, v: String) {
        if(name.isBlank()){
            listener(false)
        }else{
            item.name = name
            ScriptUtils.createScript(item,listener)
        }
    }
}
