/*
 * Switches the launcher entry to the activity name chosen by value 0–3 through LauncherSwitcher,
 * then shows a toast saying the change is visible on the home screen.
 */
package cn.wellalix.config

import app.nav.util.LauncherSwitcher
import androidx.appcompat.app.AppCompatActivity

/**
 * 更换桌面图标
 *
 */
class LauncherIconAction(val value:Int) : (AppCompatActivity) -> Unit {
    override fun invoke(it: AppCompatActivity) {
        // Values outside 0–3 switch nothing, yet the toast still shows.
        when(value){
            0->LauncherSwitcher.switchLauncherActivity(it,".activity.BrowserActivity" )
            1->LauncherSwitcher.switchLauncherActivity(it,".activity.BrowserActivity1" )
            2->LauncherSwitcher.switchLauncherActivity(it,".activity.BrowserActivity2" )
            3->LauncherSwitcher.switchLauncherActivity(it,".activity.BrowserActivity3" )
        }
        App.showToast("已更换，手机主页可见效果")
    }
}
