/*
 * Maps short page keys to in-app pages and to their titles. createPage builds the page for a key,
 * getPageTitle gives its display string, and createErrorView inflates a label showing an error
 * message. The two tables are separate, so their keys differ. "qz", "qm", "qmin" and "card" have
 * titles but no page. "", "about" and "baiad" have pages but get an empty title.
 */
package app.nav.util

import android.content.Context
import android.view.View
import android.widget.TextView
import app.browser.page.setup.MainSetupPage
import app.browser.page.setup.KernelSetupPage
import app.browser.frame.page.setup.GeneralSetupPage
import app.browser.page.setup.SearchSetupPage
import app.browser.page.setup.UaSetupPage
import app.browser.page.setup.UiSetupPage
import app.browser.page.TestPage
import app.ui.list.OpenablePage
import cn.wellalix.config.App
import cn.wellalix.frame.vue.VueAbout
import cn.wellalix.frame.vue.VueBookmark
import cn.wellalix.frame.vue.VueHistory
import cn.wellalix.frame.vue.setup.VueSetupAdblock
import cn.wellalix.frame.vue.setup.VueSetupAdblockFileRule
import cn.wellalix.frame.vue.setup.VueSetupBaiAdList
import cn.wellalix.frame.vue.setup.VueSetupPrivacy
import cn.wellalix.frame.vue.setup.VueSetupScript
import cn.wellalix.page.local.MenuSortLpage
import cn.wellalix.page.local.NavBtnSetupView
import app.url.parse.StringUtil
import ibuger.jizz.R

/**
 * urlPath is read only for "bookmark", where StringUtil.toInt turns it into the int the bookmark
 * page takes.
 */
fun createPage(ctx: Context, url: String, urlPath: String?): OpenablePage? {
	// Unknown keys return null, so callers must handle a missing page. The empty key opens the
	// main setup page. "menusort"/"zdycd" and "naver"/"zdydh" are pairs of keys that build the
	// same page class.
	return when (url) {
		"" -> MainSetupPage(ctx)
		"so" -> SearchSetupPage(ctx)
		"player" -> KernelSetupPage(ctx)
		"ty" -> GeneralSetupPage(ctx)
		"test" -> TestPage(ctx)
		"ua" -> UaSetupPage(ctx)
		"naver" -> cn.wellalix.page.local.NavBtnSetupView(
			ctx
		)
		"ui" -> UiSetupPage(ctx)
		"history" -> VueHistory(ctx)
		"bookmark" -> VueBookmark(ctx, StringUtil.toInt(urlPath))
		"about" -> VueAbout(ctx)
		"ad" -> VueSetupAdblock(ctx)
		"adrule" -> VueSetupAdblockFileRule(ctx)
		"baiad" -> VueSetupBaiAdList(ctx)
		"jb" -> VueSetupScript(ctx)
		"menusort" -> MenuSortLpage(ctx)
		"zdycd" -> MenuSortLpage(ctx)
		"zdydh" -> cn.wellalix.page.local.NavBtnSetupView(
			ctx
		)
		"ys" -> VueSetupPrivacy(ctx)
		else -> null
	}

}


/**·
 * 根据url，返回生成标题
 */
fun getPageTitle(url: String): String {
	// "qz" and "qm" share one title, as do the two menu-sort keys and the two nav-config keys. Any
	// other key gives an empty string.
	return when (url) {
		"so" -> App.getString(R.string.searchSetup)
		"ty" -> App.getString(R.string.setup)
		"ua" -> App.getString(R.string.uasetup)
		"qz" -> App.getString(R.string.qm)
		"qm" -> App.getString(R.string.qm)
		"qmin" -> App.getString(R.string.qmScan)
		"history" -> App.getString(R.string.history)
		"naver" -> App.getString(R.string.set2ui2nav2configs)
		"ui" -> App.getString(R.string.set2ui)
		"card" -> App.getString(R.string.card)
		"test" -> App.getString(R.string.test)
		"jb" -> App.getString(R.string.script)
		"player" -> App.getString(R.string.set2player)
		"menusort" -> App.getString(R.string.set2ui2menu2sort)
		"zdycd" -> App.getString(R.string.set2ui2menu2sort)
		"zdydh" -> App.getString(R.string.set2ui2nav2configs)
		"ys" -> App.getString(R.string.隐私设置)
		"ad" -> App.getString(R.string.adblock)
		"bookmark" -> App.getString(R.string.bookmark)
		"adrule" -> App.getString(
			R.string.adRuleManager
		)
		else -> ""
	}
}


fun createErrorView(ctx: Context, errMsg: String?): View {
	// The page_error layout's root is cast to TextView, so it must stay a TextView or the cast
	// throws ClassCastException. A null errMsg leaves the label with empty text.
	val webErr = View.inflate(ctx, R.layout.page_error, null) as TextView

	return webErr.apply {
		text = errMsg
	}
}
