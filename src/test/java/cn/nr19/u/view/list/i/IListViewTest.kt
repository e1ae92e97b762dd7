package cn.nr19.u.view.list.i

import cn.wellalix.idle
import cn.wellalix.startBrowser
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

/** IListView.setList: the view's own list passed back after an edit, and a list set from another thread. */
@RunWith(RobolectricTestRunner::class)
class IListViewTest {

    @Test
    fun setListKeepsItsOwnEditedListAndRefillsOnTheUiThread() {
        val view = IListView(startBrowser())
        view.setupView(R.layout.item_t2)
        view.setList(listOf(IListItem("a"), IListItem("b")))
        val own = view.list
        own.add(IListItem("c"))
        view.setList(own)
        assertEquals(listOf("a", "b", "c"), view.getNames())
        // The list the adapter reads changes only when the UI thread takes the new one.
        thread { view.setList(listOf(IListItem("d"))) }.join()
        assertEquals(listOf("a", "b", "c"), view.getNames())
        idle()
        assertEquals(listOf("d"), view.getNames())
    }
}
