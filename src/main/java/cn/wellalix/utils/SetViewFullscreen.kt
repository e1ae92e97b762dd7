/*
 * Puts a view into fullscreen: it stores the listener in Manager, turns to sensor landscape if
 * horizontal is true, sets sticky immersive flags, adds the view with a black background to the
 * decor view and calls the listener with true; CloseFullScreen undoes this through the same
 * Manager fields.
 */
package cn.wellalix.utils

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

class SetViewFullscreen(val listener:((Boolean) -> Unit),val horizontal:Boolean,val view:View): (AppCompatActivity)->Unit {
    override fun invoke(it: AppCompatActivity) {
        Manager.fullscreenListener = listener
        //设置横屏
        if(horizontal){
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        //设置全屏
        it.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        //有此view
        if(view.parent != null){
            if(view.parent is ViewGroup){
                (view.parent as ViewGroup).removeView(view)
            }else return
        }

        Manager.fullscreenView = view
        view.setBackgroundColor(Color.BLACK)
        val decorView = it.window.decorView as FrameLayout
        decorView.setBackgroundColor(Color.BLACK)
        decorView.addView(view)
        Manager.fullscreenListener?.invoke(true)
    }
}
