package app.url.parse.pager

import android.view.View

/** One page of a TipsPagerAdapter: a list shown as it is. */
class TipsListPage(val view: View)
