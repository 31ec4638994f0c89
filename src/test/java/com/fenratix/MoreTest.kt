/*
 * Covers the page of remaining categories and the home shortcut editor, each reached by tapping
 * "更多" in the second row of the home list. Every test starts as a new user with storage write
 * granted. homeGrid waits for that row to show "更多" before returning it, so its callers always get
 * a loaded grid. The shortcut test keeps its own MainActivity controller, so it can pause and
 * resume the home screen after editing and compare the reloaded grid with the editor's chosen
 * list.
 */
package com.fenratix

import android.Manifest
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.fenratix.ui.index.more.MoreActionActivity
import com.fenratix.ui.index.more.MoreActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The more page and the home shortcuts, reached from the home grid's "更多" tile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class MoreTest {

    @Before
    fun newUser() {
        Screens.newUser()
        shadowOf(Screens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun homeGrid(main: MainActivity): View {
        val list = main.findViewById<XRecyclerView>(R.id.fg_index_data)
        Backend.waitFor { Screens.shown(Screens.row(list, 1)).contains("更多") }
        return Screens.row(list, 1)
    }

    @Test
    fun theMorePageListsTheOtherCategoriesAndItsSearchFiltersThem() {
        Screens.tap(homeGrid(Screens.launch(MainActivity::class.java)), "更多")
        val more = Screens.follow(MoreActivity::class.java)
        val root = more.window.decorView
        assertTrue(Screens.shown(root).containsAll(listOf("添加", "钢管", "钢筋", "型材", "招工")))
        // 出售 is one of the home shortcuts (the last test removes it there), so its absence shows
        // that the page leaves out categories already on the grid.
        assertFalse(Screens.shown(root).contains("出售"))
        val search = more.findViewById<EditText>(R.id.ac_more_search)
        // An empty query is refused with a toast before any filtering happens.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast())
        search.setText("钢")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Screens.idle()
        assertTrue(Screens.shown(root).containsAll(listOf("钢管", "钢筋")))
        assertFalse(Screens.shown(root).contains("型材"))
    }

    @Test
    fun aSearchBeforeTheCategoriesHaveLoadedLeavesThePageToShowThem() {
        Screens.launch(MainActivity::class.java)
        // the page asks for its categories as it comes to the front: search before that
        val controller = Robolectric.buildActivity(MoreActivity::class.java).create().start()
        val search = controller.get().findViewById<EditText>(R.id.ac_more_search)
        search.setText("钢")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        controller.resume().visible()
        // The wait passes only once 型材 shows, which the "钢" filter would have hidden, so the page
        // ends up showing its full list.
        Backend.waitFor { Screens.shown(controller.get().window.decorView).contains("型材") }
    }

    @Test
    fun aShortcutRemovedAndOneAddedShowOnTheHomeGrid() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.tap(homeGrid(home.get()), "更多")
        Screens.tap(Screens.follow(MoreActivity::class.java).window.decorView, "添加")
        val shortcuts = Screens.follow(MoreActionActivity::class.java)
        val root = shortcuts.window.decorView
        fun item(title: String): View {
            var view: View = Screens.views(root).filterIsInstance<TextView>().first { it.isShown && it.text == title }
            // Climbs from the label to the first ancestor that holds a delete button, which is the
            // item's root, so both of its buttons can be found from there.
            while (view.findViewById<View>(R.id.ic_more_action_delete) == null) view = view.parent as View
            return view
        }
        item("出售").findViewById<View>(R.id.ic_more_action_delete).performClick()
        Screens.idle()
        item("钢管").findViewById<View>(R.id.ic_more_action_add).performClick()
        Screens.idle()
        val chosen = Screens.shown(shortcuts.findViewById(R.id.view_more_zgv_displayed))
        assertTrue(chosen.contains("钢管") && !chosen.contains("出售"))
        Screens.tap(root, "完成")
        assertTrue(shortcuts.isFinishing)

        home.pause().resume()
        // The reloaded grid must equal the chosen list in both texts and order, not merely contain
        // them.
        Backend.waitFor { Screens.shown(homeGrid(home.get())) == chosen }
    }
}
