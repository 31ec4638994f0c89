/*
 * Robolectric tests that drive the order screens end to end. Each test seeds records, opens a
 * screen from the hub, switches tabs to filter the list, ticks rows and presses the bottom button,
 * then checks what the screen shows and what was stored. The top-level helpers read only the
 * RecyclerView children that are currently attached. Rows are keyed by their title text.
 * laidOutNow forces a layout pass with no looper turn, so each test can capture the list right
 * after a tab switch. It then compares that capture with the list after orderRows has called
 * later(), which shows the filtered rows appear in the first layout pass.
 */
package com.fenratix.ui.data

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TabHost
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.Backend
import com.fenratix.R
import com.fenratix.Screens
import com.fenratix.database.bean.Order
import com.fenratix.database.bean.StashOrder
import com.fenratix.database.bean.TubeOrder
import com.fenratix.database.bean.rebar.RebarOrder
import com.fenratix.database.bean.rebar.RebarOrderItemRecord
import com.fenratix.ui.view.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The rows a list shows now that have the given text view. */
fun rowViews(activity: Activity, list: Int, title: Int): List<View> {
    // later() is called before the children are read, so the rows match the state after it
    // returns, not the state left by the previous step.
    later()
    val view = activity.findViewById<RecyclerView>(list)
    // Children without the title view are dropped. In the document tables, the header and total
    // rows still pass because they carry the same view ids as the data rows.
    return (0 until view.childCount).map { view.getChildAt(it) }.filter { it.findViewById<TextView>(title) != null }
}

/** The rows a list shows now, by their title. */
fun rows(activity: Activity, list: Int, title: Int) = rowViews(activity, list, title).associateBy { it.findViewById<TextView>(title).text.toString() }

/**
 * This throws if the row has no view with that id.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** What a list's rows show at a layout pass that comes before the looper runs on. */
fun laidOutNow(activity: Activity, list: Int): List<List<String>> {
    val view = activity.findViewById<RecyclerView>(list)
    // requestLayout marks the list dirty; without it, layout() at the same bounds may skip laying
    // out the children again.
    view.requestLayout()
    // The list is measured at its current size with EXACTLY specs, so the pass reuses its bounds
    // and only rebinds the children.
    view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
    view.layout(view.left, view.top, view.right, view.bottom)
    return (0 until view.childCount).map { Screens.shown(view.getChildAt(it)) }
}

/** Picks a tab as a tap on it does (Robolectric's TabHost keeps no tab views to tap). */
fun tab(activity: Activity, index: Int) {
    activity.findViewById<TabHost>(android.R.id.tabhost).currentTab = index
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OrdersTest {

    private fun orderRows(activity: Activity) = rows(activity, R.id.ac_query_and_make_rv_data, R.id.item_order_tv_title)

    /**
     * The !! fails the test at once when the row being ticked is not shown.
     */
    private fun check(row: View?) = row!!.findViewById<View>(R.id.item_order_cb).performClick()

    private fun confirm(activity: FragmentActivity, question: String) {
        // Only the dialog under the tag "alert" is read. Each call handles whichever question is
        // showing, so calls must follow the order in which the screen asks.
        val alert = activity.supportFragmentManager.findFragmentByTag("alert") as AlertDialog
        assertEquals(question, alert.requireView().findViewById<TextView>(R.id.dialog_alert_content).text.toString())
        alert.requireView().findViewById<View>(R.id.dialog_alert_confirm).performClick()
        // The confirm tap may raise the next dialog or screen; later() lets that happen before the
        // caller goes on.
        later()
    }

    @Test
    fun savedTubeResultsOfOneTypeMakeAnOrderDocumentThatIsSavedAndShared() {
        val hub = openHub(R.id.item_index_header_iv_tube)
        val path = picture("order", 100, 100, 20)
        // The first two orders share a length of 6 with 10 and 5 pieces. The third differs in its
        // third argument and has length 9, so it falls under the other type.
        saveOrder(TubeOrder(path, 1, 1, "丙一", 6.0, 10, "2026-01-02 10:00:00", path))
        saveOrder(TubeOrder(path, 1, 1, "丙二", 6.0, 5, "2026-01-03 09:00:00", path))
        saveOrder(TubeOrder(path, 1, 3, "丙一", 9.0, 2, "2026-01-03 08:00:00", path))
        hub.findViewById<View>(R.id.fg_data_ll_query_and_make).performClick()
        val screen = next(hub).get() as FragmentActivity
        // The list is read once before the tab switch so its first load is done; the early capture
        // then shows only the effect of the switch.
        orderRows(screen)
        tab(screen, 1)
        // a layout pass before the next loop already shows the shorter list
        val early = laidOutNow(screen, R.id.ac_query_and_make_rv_data)
        val inbound = orderRows(screen)
        assertEquals(laidOutNow(screen, R.id.ac_query_and_make_rv_data), early)
        assertTrue(inbound.keys.containsAll(listOf("丙一", "丙二")))
        assertTrue(inbound.values.all { it.text(R.id.item_order_type) == "入库" })
        tab(screen, 0)
        // one of each type is refused
        val all = rowViews(screen, R.id.ac_query_and_make_rv_data, R.id.item_order_tv_title)
        // One row of each type is ticked: the 购入 row titled 丙一, and the row whose description
        // starts with 10根. Mixing types must raise the toast below, not a dialog.
        check(all.single { it.text(R.id.item_order_type) == "购入" && it.text(R.id.item_order_tv_title) == "丙一" })
        check(all.single { it.text(R.id.item_order_tv_desc).startsWith("10根") })
        screen.findViewById<View>(R.id.bottom_operation_bt).performClick()
        assertEquals("只能选择同一种类型的图片进行制单", ShadowToast.getTextOfLatestToast())
        // the two inbound results of two customers on two days, confirmed
        tab(screen, 1)
        // Only rows whose titles start with 丙 are ticked, so any other stored orders stay out of
        // the document.
        orderRows(screen).values.forEach { if (it.text(R.id.item_order_tv_title).startsWith("丙")) check(it) }
        screen.findViewById<View>(R.id.bottom_operation_bt).performClick()
        later()
        confirm(screen, "你选择的不是同一个客户，确定进行统计？")
        confirm(screen, "你选择的订单不在同一天内，确定进行统计？")
        val document = next(screen).get()
        val rows = rows(document, R.id.ac_order_detail_tv, R.id.view_my_order_header_tv_title)
        // The document title joins both customer names with a comma.
        assertEquals("丙二,丙一", rows.keys.first())
        val header = rows.values.first()
        assertEquals(listOf("2026-01-02 ~ 2026-01-03", "入库"), listOf(R.id.view_my_order_header_tv_time, R.id.view_my_order_header_tv_type).map { header.findViewById<TextView>(it).text.toString() })
        val table = rows(document, R.id.view_my_order_header_rv, R.id.item_order_item_tv_length)
        assertEquals(listOf("长度(米)", "6", "总计"), table.keys.toList())
        // The two length-6 results give 10 + 5 = 15 pieces; 15 × 6 gives the total of 90.
        assertEquals(listOf("15", "90"), listOf(R.id.item_order_item_tv_num, R.id.item_order_item_tv_total).map { table["6"]!!.findViewById<TextView>(it).text.toString() })
        document.findViewById<EditText>(R.id.view_order_detail_et_comment).setText("月结")
        document.findViewById<View>(R.id.view_order_detail_bt_share).performClick()
        later()
        assertNotNull((document as FragmentActivity).supportFragmentManager.findFragmentByTag("share"))
        // Sharing must have written a non-empty file under the public Pictures directory, in its
        // mq folder.
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mq").listFiles()!!.any { it.length() > 0 })
        val saved = mutableListOf<Order>().also { out -> getOrders(ORDER_TYPE_TUBE, 1) { list -> list.forEach { out.add(it as Order) } } }
        // The saved document keeps the comment typed before sharing, and its item totals sum to
        // the same 90 the table showed.
        assertEquals(listOf("月结", 90.0), saved.single { it.customer_title == "丙二,丙一" }.let { listOf(it.comment, it.orderItemRecords.sumOf { r -> r.total ?: 0.0 }) })
    }

    @Test
    fun myRebarOrdersFilterByTypeOpenWithTheirTableAndAreDeleted() {
        val hub = openHub(R.id.item_index_header_iv_fixture)
        // 丁一 holds three records: two of diameter 12 with 3 and 2 pieces, and one of diameter 16.
        // 丁二 differs in its second argument, so tab 1 shows only 丁一.
        saveOrder(null, RebarOrder("丁一", 1, "2026-02-01", null, listOf(
            RebarOrderItemRecord(6.0, 12.0, 3, 0.08), RebarOrderItemRecord(6.0, 12.0, 2, 0.05), RebarOrderItemRecord(9.0, 16.0, 1, 0.014))))
        saveOrder(null, RebarOrder("丁二", 4, "2026-02-02", null, listOf(RebarOrderItemRecord(6.0, 12.0, 1, 0.01))))
        hub.findViewById<View>(R.id.fg_data_ll_my_order).performClick()
        val screen = next(hub).get()
        orderRows(screen)
        tab(screen, 1)
        val early = laidOutNow(screen, R.id.ac_query_and_make_rv_data)
        assertTrue("丁一" in orderRows(screen) && "丁二" !in orderRows(screen))
        assertEquals(laidOutNow(screen, R.id.ac_query_and_make_rv_data), early)
        orderRows(screen)["丁一"]!!.performClick()
        val document = next(screen).get()
        val table = rows(document, R.id.view_my_order_header_rv, R.id.item_order_item_tv_diameter)
        assertEquals(listOf("直径", "12", "16", "总计"), table.keys.toList())
        // The diameter-12 row merges its two records: 3 + 2 = 5 pieces, and 0.08 + 0.05 = 0.130,
        // shown with three decimals.
        assertEquals(listOf("6", "5", "0.130"), listOf(R.id.item_order_item_tv_length, R.id.item_order_item_tv_num, R.id.item_order_item_tv_total).map { table["12"]!!.findViewById<TextView>(it).text.toString() })
        // The total row counts 3 + 2 + 1 = 6 pieces, and 0.08 + 0.05 + 0.014 = 0.144.
        assertEquals(listOf("6", "0.144"), listOf(R.id.item_order_item_tv_num, R.id.item_order_item_tv_total).map { table["总计"]!!.findViewById<TextView>(it).text.toString() })
        tab(screen, 0)
        check(orderRows(screen)["丁一"])
        check(orderRows(screen)["丁二"])
        // Deleting from this list needs no confirm dialog; the rows are gone at once.
        screen.findViewById<View>(R.id.bottom_operation_bt).performClick()
        assertFalse(orderRows(screen).keys.any { it.startsWith("丁") })
        // Passing null asks getOrders for rebar orders with no second filter, so a record left in
        // either tab would show here.
        val left = mutableListOf<Any>().also { out -> getOrders(ORDER_TYPE_REBAR, null) { out.addAll(it) } }
        assertFalse(left.any { (it as RebarOrder).customer_title!!.startsWith("丁") })
    }

    @Test
    fun aStashedPictureWaitsAsPendingIsCountedFromItsStashAndIsDeleted() {
        Backend.login("13910000004")
        val path = picture("stash", 250, 150, 30, 150, 150, 30)
        val fresh = openCounting(R.id.item_index_header_iv_tube, R.id.fg_data_ll_gallery).get()
        // This picture is stashed from a fresh counting screen with length 4 and customer 戊.
        // Stashing finishes that screen.
        pick(fresh, path)
        fresh.findViewById<View>(R.id.compute_info).apply {
            findViewById<EditText>(R.id.input_length).setText("4")
            findViewById<EditText>(R.id.input_company).setText("戊")
        }
        fresh.findViewById<View>(R.id.view_computation_action_stash).performClick()
        assertTrue(fresh.isFinishing)
        val hub = openHub(R.id.item_index_header_iv_tube)
        // A second stash record for 己 is stored directly; only the stash of 戊 is followed.
        stashOrder(StashOrder(path, 1, 1, "己", 4.0, "2026-01-01 08:00:00"))
        hub.findViewById<View>(R.id.fg_data_ll_stash_pic_handler).performClick()
        val listController = next(hub)
        val list = listController.get()
        fun stashRows() = rows(list, R.id.ac_query_and_make_rv_data, R.id.item_stash_tv_title)
        stashRows()
        tab(list, 2)
        val early = laidOutNow(list, R.id.ac_query_and_make_rv_data)
        // Tab 2 does not list 戊 while the stash is pending; tab 1 does.
        assertFalse("戊" in stashRows())
        assertEquals(laidOutNow(list, R.id.ac_query_and_make_rv_data), early)
        tab(list, 1)
        stashRows()["戊"]!!.performClick()
        val controller = next(list)
        val screen = controller.get()
        // A screen opened from a stash hides its stash action and refills the length that was
        // typed before.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.view_computation_action_stash).visibility)
        assertEquals("4", screen.findViewById<View>(R.id.compute_info).findViewById<EditText>(R.id.input_length).text.toString())
        // Counting waits until the crop view has its float view and the screen is rendered.
        Backend.waitFor(60) { screen.findViewById<com.fenratix.ui.view.CropImageView>(R.id.compute_image).getFloatView() != null }
        render(screen)
        screen.findViewById<View>(R.id.view_computation_action_compute).performClick()
        Backend.waitFor(60) { text(screen, R.id.result_info, R.id.input_count) == "2" }
        screen.findViewById<View>(R.id.view_result_action_confirm).performClick()
        // Pausing and resuming the list makes it reload, so the counted stash moves to tab 2.
        listController.pause().resume()
        tab(list, 2)
        assertTrue("戊" in stashRows())
        // Counting leaves exactly one stash record for 戊, not a second one.
        assertEquals(1, getStashOrderList(ORDER_TYPE_TUBE).count { (it as StashOrder).customerTitle == "戊" })
        stashRows()["戊"]!!.findViewById<View>(R.id.item_stash_cb).performClick()
        list.findViewById<View>(R.id.bottom_operation_bt).performClick()
        assertFalse("戊" in stashRows())
        assertEquals(0, getStashOrderList(ORDER_TYPE_TUBE).count { (it as StashOrder).customerTitle == "戊" })
    }
}
