/*
 * Ends fullscreen mode: if Manager holds a fullscreen view, it forces portrait, removes that view
 * from the current activity's decor view, passes false to the stored listener and updates the
 * browser activity's touch state.
 */
package cn.wellalix.utils

import android.content.pm.ActivityInfo
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App

object CloseFullScreen: (AppCompatActivity)->Unit {
    override fun invoke(it: AppCompatActivity) {
        if(Manager.fullscreenView == null)return
        App.currentActivity?.also { activity ->
            //关闭全屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val window = App.currentActivity!!.window
            val decorView = window.decorView as FrameLayout
            if(Manager.fullscreenView != null){
                decorView.removeView(Manager.fullscreenView)
            }
            Manager.fullscreenListener?.invoke(false)
            App.withBrowserActivity {
                (it as BrowserActivity).updateTouchState()
            }
            // Both shared fields are cleared last, so a repeated call stops at the first null
            // check.
            Manager.fullscreenListener = null
            Manager.fullscreenView = null

        }
    }
}
