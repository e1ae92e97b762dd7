/*
 * Hosts web video in an X5 WebView and moves it into a full-screen player. When X5 shows a custom
 * view, onShowCustomView wraps it in a WebVideoView, runs a script that finds the page's widest
 * video and reports its info and playback position through the webmx JsBridge, then asks the
 * browser activity to go full screen. Progress reported by the page updates nCurProgress and
 * reaches videoListener and videoInfoListener. Hiding the custom view clears videoInfoListener and
 * closes full screen. A rate given to setSpeed is applied once playback has passed 0 seconds or
 * when page loading reaches 100.
 */
package cn.wellalix.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import cn.wellalix.config.App
import cn.wellalix.frame.vue.videoplayer.VideoInfoType
import cn.wellalix.frame.view.WebVideoView
import cn.wellalix.frame.view.WebVideoViewBrowserListener
import cn.wellalix.utils.CloseFullScreen as CloseFullScreenAction
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.Manager
import cn.wellalix.utils.SetViewFullscreen as SetViewFullscreenAction

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

import common.util.AppUtils2

/*
 * x5 视频播放webview类，用于播放网站视频
 */
class X5PlayView : WebView {
    /**
     * Holds the last custom view handed over by X5; onHideCustomView closes full screen only while
     * it is non-null.
     */
    var xCustomView: View? = null
    /**
     * Receives the video info JSON or the 'error' string with 0, and progress seconds with null
     * info; it is set to a WebVideoViewBrowserListener while the player is shown.
     */
    var videoInfoListener: ((String?, Int) -> Unit)? = null
    var videoListener:((VideoInfoType,Int)->Unit)? =null
    /**
     * Whole seconds of current playback time from the page's timeupdate events; stays 0 until the
     * page reports at least one second.
     */
    private var nCurProgress = 0
    private var nStartProgress = 0
    private var speed: String? = null

    fun setStartProgress(nStartProgress: Int) {
        this.nStartProgress = nStartProgress
    }

    /**
     * Empty speeds are ignored. A non-empty rate is always stored, but it is pushed to the element
     * with id videoPlay right away only once progress is above 0; otherwise onProgressChanged
     * applies it when loading completes.
     */
    fun setSpeed(speed: String?) {
        if (AppUtils2.isEmpty(speed)) return
        this.speed = speed
        if (nCurProgress > 0)
            evaluateJavascript("document.getElementById('videoPlay').playbackRate=${this.speed}", null)
    }

    constructor(context: Context?) : super(context) {
        // Registered as webmx so the injected script's window.webmx calls reach JsBridge.
        addJavascriptInterface(JsBridge(), "webmx")
        setWebChromeClient(object : WebChromeClient() {
            var customViewCallback: IX5WebChromeClient.CustomViewCallback? =null
            override fun onShowCustomView(
                customView: View?,
                viewCallback: IX5WebChromeClient.CustomViewCallback?
            ) {
                xCustomView = customView
                // A show request while a full-screen view already exists closes full screen and
                // returns, leaving customViewCallback unchanged and building no new player.
                if (Manager.fullscreenView != null) {
                    try {
                        App.withBrowserActivity(CloseFullScreenAction)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                customViewCallback = viewCallback
                val videoView = WebVideoView(customView!!.context)
                videoView.playView = this@X5PlayView
                videoView.videoView = customView
                videoView.controlView = videoView.ControlView(videoView.context)
                videoView.removeAllViews()
                videoView.addView(videoView.videoView)
                videoView.addView(videoView.controlView)
                videoInfoListener = WebVideoViewBrowserListener(videoView)
                // Picks the video with the largest clientWidth and keeps the first one on ties, so
                // with widths 320 and 640 the 640 one wins. Its currentTime is floored, so 12.7
                // seconds reports 12.
                val getVideoJs: String = """var videoObj = null;
var videos = document.getElementsByTagName('video');
for(var i=0;i<videos.length;i++){
    var element = videos[i];
    if(videoObj === null) {videoObj = element}
    else if(element.clientWidth > videoObj.clientWidth) {videoObj = element;}
}
if(videoObj === null) {
    window.webmx.videoInfo('error');
}else{
    let json = {
        'width' : videoObj.clientWidth,
        'height' : videoObj.clientHeight,
        'src' : videoObj.currentSrc,
        'duration' : videoObj.duration,
        'playbackRate' : videoObj.playbackRate,
        'played' : videoObj.played
    }
    window.webmx.videoInfo(JSON.stringify(json));
    videoObj.addEventListener("timeupdate", function(){
        window.webmx.progress(Math.floor(videoObj.currentTime));
    });
}"""
                videoView.webKt?.evaluateJavascript(getVideoJs)
                //退出全屏时通知 X5 隐藏自定义视图
                val fullscreenListener: (Boolean) -> Unit = { isFullScreen ->
                    if (!isFullScreen) customViewCallback?.onCustomViewHidden()
                }
                try{
                    // A failure to enter full screen is only logged.
                    App.withBrowserActivity(SetViewFullscreenAction(fullscreenListener, true, videoView))
                }catch (e:Exception){
                    App.log(e.toString())
                }
            }
            override fun onHideCustomView() {
                super.onHideCustomView()
                // Cleared before the null check so later progress reports stop reaching the closed
                // player.
                videoInfoListener = null
                if (xCustomView == null) return
                try {
                    try {
                        App.withBrowserActivity(CloseFullScreenAction)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                // At full load a stored speed is applied, so a rate set before playback reached
                // one second still takes effect.
                if (i == 100)
                    App.withBrowserActivity {
                        if (!AppUtils2.isEmpty(speed))
                            evaluateJavascript("document.getElementById('videoPlay').playbackRate=$speed", null)
                    }
            }
        })
        init2()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init2() {
        settings.apply {
            javaScriptEnabled = true
            setAllowContentAccess(true)
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            setGeolocationEnabled(false)
            setNeedInitialFocus(false)
        }
        // A non-null extension means the X5 core loaded. Otherwise the extension settings are
        // skipped and only a dialog asking the user to select and test the X5 core in the web
        // settings is shown.
        val x5Core = getX5WebViewExtension() != null
        if (x5Core) {
            settingsExtension.setShouldTrackVisitedLinks(true)

            //X5 视频播放参数
            val bundle = Bundle()
            bundle.putBoolean("standardFullScreen", false)
            bundle.putBoolean("supportLiteWnd", true)
            bundle.putInt("DefaultVideoScreen", 1)

            // The video parameters reach X5 as a bundle through invokeMiscMethod.
            x5WebViewExtension.invokeMiscMethod("setVideoParams", bundle)
        } else {
            DiaUtils.showTextDialog(
                "未成功加载X5内核\n\n" +
                        "请在设置 网页设置 将内核设置为X5，然后选择X5调试进行测试后使用。"
            )
        }
    }
    fun getChileView(view:View?){
        if(view is ViewGroup){
            view.apply {
                if(childCount ==1 && getChildAt(0) is ViewGroup){
                    this@X5PlayView.getChildAt(0) as ViewGroup
                }
            }
        }
    }

    fun onKill() {}

    fun evaluateJavascript(script: String) = evaluateJavascript(script, null)

    /**
     * The page's pauseVideo() is called before the timers and the WebView are paused, all inside
     * the block given to App.withBrowserActivity; onResume mirrors this with resumeVideo().
     */
    override fun onPause() {
        App.withBrowserActivity {
            evaluateJavascript("pauseVideo()") {}
            super.pauseTimers()
            super.onPause()
        }
    }

    override fun onResume() {
        App.withBrowserActivity {
            evaluateJavascript("resumeVideo()") {}
            super.resumeTimers()
            super.onResume()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
    }

    /**
     * js接口
     */
    inner class JsBridge {
        @JavascriptInterface
        fun videoInfo(info: String) {
            // Info is passed with 0 in the slot that progress uses for seconds.
            videoInfoListener?.invoke(info, 0)
        }

        @JavascriptInterface
        fun canplay(v: String?) {

        }

        @JavascriptInterface
        fun callback(str: String?) {
            if (AppUtils2.isEmpty(str)) return
        }
        @JavascriptInterface
        fun fullscreenStateChange(state:Int){
            videoListener?.invoke(VideoInfoType.info_fullscreen_change,state)
        }
        @JavascriptInterface
        fun progress(v:Int){
            // Stored first so setSpeed sees the latest position, then sent to both listeners.
            nCurProgress = v
            videoListener?.invoke(VideoInfoType.info_progress_change,v)
            videoInfoListener?.invoke(null, v)
        }
    }
}
