/*
 * Hosts one MWebKt web view inside a SwipeRefreshLayout, itself inside a FrameLayout, and loads
 * the url passed in the arguments. The web view's listener drives the refresh spinner from load
 * progress and sends new links to Manager rather than loading them in this page. The view is built
 * in onCreateView, configured and loaded in onStart, paused and resumed with the fragment, and
 * killed in onDestroyView.
 */
package cn.wellalix.page.mso

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.webview.elemdebug.listener.WebEventListener
import cn.wellalix.config.App
import cn.wellalix.page.web.MWebKt
import cn.wellalix.utils.Manager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class WebFragment:Fragment(){
    lateinit var web: MWebKt
    lateinit var rootLayout: FrameLayout
    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Copied into the web view in onCreateView, so it must be set before the view is created; a
     * later change does not reach the current web view.
     */
    var disallowInterceptListener:((Boolean)->Unit)?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootLayout=FrameLayout(inflater.context)
        web=MWebKt(inflater.context, object: WebEventListener() {
            // New links are handed to the manager instead of loading in this page
            override fun onNewUrl(view: View?, url: String, referer: String): Boolean {
                Manager.openWithReferer(url, referer)
                return true
            }

            override fun onProgressChanged(view: View?, progress: Int) {
                super.onProgressChanged(view, progress)
                App.withBrowserActivity {
                    // The spinner shows while progress is below 100 and stops once it reaches 100.
                    swipeRefresh.setRefreshing(progress<100)
                }
            }

            // Any scroll turns pull-to-refresh off until scrollToTop turns it back on, so a pull
            // only refreshes from the top of the page.
            override fun scroll(dx: Float, dy: Float) {
                App.withBrowserActivity {
                    swipeRefresh.setEnabled(false)
                }
            }

            override fun scrollToTop() {
                App.withBrowserActivity {
                    swipeRefresh.setEnabled(true)
                }
            }
        })
        swipeRefresh= SwipeRefreshLayout(inflater.context)
        swipeRefresh.addView(web)
        swipeRefresh.setOnRefreshListener {
            web.reload()
        }
        rootLayout.addView(swipeRefresh)
        web.nRequestDisallowInterceptTouchEventListener = disallowInterceptListener

        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootLayout.removeAllViews()
        web.onKill()

    }

    override fun onPause() {
        super.onPause()
        web.onPause()

    }

    override fun onResume() {
        super.onResume()
        web.onResume()
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so a fragment coming back from the stopped state loads its url
        // again, with the config from reloadConfig applied before the load.
        val url=arguments!!.getString("url")!!
        web.ininConfig(web.config.reloadConfig(url))
        web.loadUrl(url)
    }

}
