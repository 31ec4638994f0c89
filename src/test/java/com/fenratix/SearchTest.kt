/*
 * Drives the search screen through three separate instances to show that search history outlives
 * the activity until it is cleared. results waits until the result list is shown and non-empty,
 * then collects the shown texts of every row. The first instance checks the empty-query toast and
 * a real query. The second re-runs the query from its history entry and clears the history, and
 * the third checks that the entry is gone.
 */
package com.fenratix

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fenratix.ui.index.SearchActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun newUser() = Screens.newUser()

    private fun results(search: SearchActivity): List<String> {
        val list = search.findViewById<XRecyclerView>(R.id.ac_search_rv_result)
        Backend.waitFor { list.isShown && list.adapter!!.itemCount > 0 }
        return (0 until list.adapter!!.itemCount).flatMap { Screens.shown(Screens.row(list, it)) }
    }

    @Test
    fun aQueryShowsMatchingPostsAndStaysInTheHistoryUntilCleared() {
        val first = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val input = first.get().findViewById<EditText>(R.id.ac_search_et_input)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast())
        input.setText("钢管")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = results(first.get())
        assertTrue(found.any { it.contains("出售无缝钢管") } && found.any { it.contains("出租脚手架钢管扣件") })
        assertFalse(found.any { it.contains("螺纹钢筋") })
        // The first screen is destroyed before the next is built, so the history the second one
        // shows cannot come from this instance's views.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(SearchActivity::class.java).setup()
        Screens.tap(again.get().window.decorView, "钢管")
        assertTrue(results(again.get()).any { it.contains("出售无缝钢管") })
        Screens.tap(again.get().window.decorView, "取消")
        Screens.tap(again.get().window.decorView, "清空")
        again.pause().stop().destroy()
        val cleared = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertFalse(Screens.shown(cleared.window.decorView).contains("钢管"))
    }
}
