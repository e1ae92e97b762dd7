package cn.wellalix.widget

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tags' flow layout: with a wrap-content width it is as wide as its widest row and both paddings. */
@RunWith(RobolectricTestRunner::class)
class TagListViewTest {
    @Test
    fun wrapContentWidthHoldsTheWidestRowAndThePadding() {
        val tags = TagListView(RuntimeEnvironment.getApplication()).apply {
            setPadding(10, 0, 20, 0)
            addView(View(context), FrameLayout.LayoutParams(100, 30))
        }
        tags.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(130, tags.measuredWidth)
    }
}
