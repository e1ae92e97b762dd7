/*
 * Builds a tabbed search screen for one keyword read from the fragment arguments. For each of six
 * search URL templates it creates a WebFragment that loads the keyword-filled URL, and adds it to
 * a TabPagerAdapter shown by an MViewPager with a SlidingTabLayout. Tab titles and templates are
 * matched by index. Each WebFragment reports through disallowInterceptListener when it handles a
 * touch itself, and the pager turns swiping off until its scroll state next changes. A missing
 * keyword, or any exception during setup, returns an error TextView instead of the layout.
 */
package cn.wellalix.page.mso

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.nav.util.adapter.TabPagerAdapter
import app.url.parse.LinkParser
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.widget.slidingtab.SlidingTabLayout
import cn.wellalix.widget.vp.MViewPager
import ibuger.jizz.R
import java.net.URLEncoder
import androidx.viewpager.widget.ViewPager

class MsoPage : Page(){

    private lateinit var viewPager: MViewPager
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var rootView: View
    private lateinit var pageAdapter: TabPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // arguments!! throws when no bundle was passed, and the catch below turns that into an
            // error view; a bundle without "keyword" takes the branch below instead.
            val keyword = arguments!!.getString("keyword")
            if (keyword == null) {
                return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).let {
                    it.text = "未输入关键词"
                    it
                }
            }
            PAGE_KEYWORD = keyword

            rootView = View.inflate(inflater.context, R.layout.page_mso, null)
            tabLayout = rootView.findViewById(R.id.slidingTab)!!
            viewPager = rootView.findViewById(R.id.viewPager)!!
            viewPager.setSlide(true)
            pageAdapter = TabPagerAdapter(childFragmentManager, -2)
            viewPager.adapter = pageAdapter
            viewPager.offscreenPageLimit = 1
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // Only the first page is kept at start; widen the limit once the user moves on
                    if (viewPager.offscreenPageLimit == 1) {
                        viewPager.offscreenPageLimit = AppInfo.cachePageSize
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Any scroll state change turns swiping back on, which undoes a disable made
                    // through a WebFragment's listener.
                    viewPager.setSlide(true)
                }

            })
            tabLayout.setViewPager(viewPager)

            val tabs = listOf("默认","头条", "夸克", "360", "百度","必应")
            // Entries line up by index with tabs, so the two lists must stay the same length.
            val urls = listOf(AppInfo.engineUrl, "https://m.toutiao.com/search/?keyword=%s","https://quark.sm.cn/s?q=%s", "https://m.so.com/s?q=%s", "https://m.baidu.com/s?word=%s", "https://cn.bing.com/search?q=%s&pq=%s")
            for (i in tabs.indices) {
                // replace with ignoreCase false swaps every %s, so the two-placeholder template
                // gets the keyword twice; a keyword "a b" is URL-encoded to "a+b" before it is
                // inserted.
                val url=LinkParser.resolveUrl(urls[i].replace("%s",URLEncoder.encode(PAGE_KEYWORD, "UTF-8"),false), null)
                pageAdapter.fragments.add(
                        WebFragment().also {
                            it.arguments= Bundle().also {
                                it.putString("url",url)
                            }
                            // While the page handles a touch itself, paging by swipe is turned off
                            it.disallowInterceptListener={
                                viewPager.setSlide(!it)
                            }
                        })
                tabLayout.addTab(tabs[i])
            }
            // Called once, after all fragments are added, so the adapter picks up the full list.
            pageAdapter.notifyDataSetChanged()


            return rootView
        } catch (e: Exception) {
            e.printStackTrace()
            return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).let {
                it.text = "$e"
                it
            }
        }
    }

}
