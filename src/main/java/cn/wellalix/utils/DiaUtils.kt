package cn.wellalix.utils

import cn.wellalix.config.App
import ibuger.jizz.R

class DiaUtils{
    /**
     * Shows text with a confirm label and no second button; pressing confirm runs no callback.
     */
    companion object{ @JvmField val instance= DiaUtils() ; @JvmStatic fun showTextDialog(text:String){
        App.withBrowserActivity(TextDialogAction(null,text,App.getString(R.string.confirm),NoOpIntListener,null))
    } }
}
