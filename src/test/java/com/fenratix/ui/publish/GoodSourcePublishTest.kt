/*
 * Tests of the form for posting a goods source, run against the test backend. The first test fills
 * the form through its dialogs and the car type screen, checking the validation toasts in order,
 * then checks the posted data in the list and through the API. The second test opens every dialog,
 * rebuilds the activity and checks that none are left. The third test seeds a post through the
 * API, opens it for editing from my posts, checks that the fields are filled in, and saves a
 * change. Each form test waits for the form's three data loads before touching the form.
 */
package com.fenratix.ui.publish

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.Backend
import com.fenratix.MainActivity
import com.fenratix.R
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.index.product.GoodSourceListActivity
import com.fenratix.ui.person.my_publish.MyPublishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Posting a goods source ("发布货源") with its dialogs and the car type screen, and editing one from
 * my posts, against the backend replacement. It runs with PublishTest's configuration, so in its
 * Robolectric sandbox: DatabaseTest leaves its schema-9 database (no product categories) in
 * DatabaseHelper for the later tests of its own sandbox.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp", shadows = [Places::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GoodSourcePublishTest {

    /**
     * Runs deleteMyPosts after each test. The tests read back my posts with `single()`, which
     * expects exactly one post.
     */
    @After
    fun removePosts() = deleteMyPosts()

    private fun PublishGoodSourceActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens a row's dialog, taps the tags (after typing the amount, if any) and confirms. */
    private fun PublishGoodSourceActivity.choose(row: Int, vararg tags: String, amount: String? = null) {
        click(row)
        val dialog = supportFragmentManager.fragments.last().requireView()
        amount?.let { dialog.findViewById<EditText>(R.id.dialog_fee_et_amount).setText(it) }
        tags.forEach { dialog.tap(it) }
        dialog.findViewById<TextView>(R.id.dialog_bt_ok).performClick()
        Backend.waitFor { true }
    }

    private fun PublishGoodSourceActivity.publishFree() = findViewById<Button>(R.id.ac_publish_good_source_bt_publish_free).performClick()

    @Test
    fun goodsSourceIsPostedAndAppearsInTheGoodsSourceList() {
        Backend.login("13920000010")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.fg_index_iv_publish)
        main.click(R.id.fg_index_ll_publish_car)
        val form = main.next<PublishGoodSourceActivity>()
        // The dialogs build their choices from the publish parameters, the cities and the product
        // categories, so all three must be loaded first.
        Backend.waitFor { form.goodSourceParam != null && form.cityList != null && form.productCategoryList != null }

        // Publishing is tried after each field is filled, to check that validation reports the
        // first missing field: identity first, then the origin.
        form.publishFree()
        assertEquals("身份不能为空", ShadowToast.getTextOfLatestToast())
        form.pickIdentity(R.id.ac_publish_good_source_rl_identity, "司机", "物流公司")
        form.type(R.id.ac_publish_good_source_et_last_name, "郑")
        form.publishFree()
        assertEquals("始发地不能为空", ShadowToast.getTextOfLatestToast())

        form.choose(R.id.ac_publish_good_source_ll_source_pos, "河北", "唐山", "路北区")
        form.choose(R.id.ac_publish_good_source_ll_target_pos, "上海", "浦东新区")
        // The form joins province, city and district with no separator.
        assertEquals("河北唐山路北区", form.text(R.id.ac_publish_good_source_et_source_pos))
        assertEquals("上海浦东新区", form.text(R.id.ac_publish_good_source_et_target_pos))
        form.click(R.id.ac_publish_good_source_rl_car_type)
        // The car type screen's result is returned to the form. It shows the length choices joined
        // by ", " and the two kinds of text separated by a space.
        form.answerFrom<CarTypeActivity> { screen ->
            listOf("整车", "9.6", "13", "平板", "高栏").forEach { screen.tap(it) }
            // the rows are bound again (as after scrolling) and keep the choices
            screen.findViewById<RecyclerView>(R.id.ac_car_type_rv).adapter!!.notifyDataSetChanged()
            Backend.waitFor { true }
            screen.tap("保存")
        }
        assertEquals("整车 9.6, 13 平板, 高栏", form.text(R.id.ac_publish_good_source_et_car_type))
        form.publishFree()
        // With the car type filled, the next check asks for weight or volume.
        assertEquals("重量和提及至少存在一样", ShadowToast.getTextOfLatestToast())

        form.choose(R.id.ac_publish_good_source_rl_good_title, "钢管")
        form.type(R.id.ac_publish_good_source_et_weight, "30")
        form.choose(R.id.ac_publish_good_source_rl_time, "明天", "上午（06:00-12:00）")
        form.choose(R.id.ac_publish_good_source_rl_loading, "一装两卸")
        form.choose(R.id.ac_publish_good_source_rl_payment, "到付")
        // The fee dialog needs an amount as well as a unit.
        form.choose(R.id.ac_publish_good_source_rl_fee, "趟", amount = "3000")
        form.choose(R.id.ac_publish_good_source_et_comment, "需雨布", "全程高速")
        form.click(R.id.ac_publish_good_source_iv_edit)
        // The edit icon opens an InputDialog for the contact mobile. A number with dashes is
        // accepted there but rejected at publish.
        form.inputDialog("139-2000-0088")
        form.publishFree()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        form.click(R.id.ac_publish_good_source_iv_edit)
        form.inputDialog("13920000088")
        assertEquals(listOf("钢管", "明天 上午", "一装两卸", "到付", "3000/趟"), listOf(
            R.id.ac_publish_good_source_et_good_title, R.id.ac_publish_good_source_et_time, R.id.ac_publish_good_source_et_loading,
            R.id.ac_publish_good_source_et_payment, R.id.ac_publish_good_source_et_fee).map { form.text(it) })
        assertEquals("需雨布,全程高速", form.text(R.id.ac_publish_good_source_et_comment))

        form.publishFree()
        Backend.waitFor { form.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val list = Robolectric.buildActivity(GoodSourceListActivity::class.java).setup().get()
        // The goods-source list shows the route with a space between city and district, and an
        // arrow between the two places.
        Backend.waitFor { list.seen().contains("唐山 路北区 → 上海 浦东新区") }
        val api = MQNetworkCenter.getInstance().api
        // Fetches this user's only post through the API, then reads its detail.
        val held = api.getGoodSourceDetail(api.getMyPublishList(1).blockingFirst().data!!.data!!.single().id, "").blockingFirst().data!!
        // The server stores combined strings: the weight gets a 吨 suffix and each length a 米
        // suffix.
        assertEquals(listOf("郑", "13920000088", "钢管 30吨", "整车 9.6米 13米 平板 高栏", "一装两卸"),
            listOf(held.contact, held.mobile.toString(), held.good, held.car, held.handling))
        // Only the end of `other` is checked. Its start comes from "明天", which turns into a day
        // that depends on when the test runs.
        assertTrue(held.other, held.other.endsWith(" 上午 到付 3000元/趟 需雨布,全程高速"))
    }

    @Test
    fun dialogsOpenWhileTheScreenTurnsAreClosedWithoutACrash() {
        Backend.login("13920000012")
        // The controller is kept so the activity can be recreated.
        val controller = Robolectric.buildActivity(PublishGoodSourceActivity::class.java).setup()
        val form = controller.get()
        Backend.waitFor { form.goodSourceParam != null && form.cityList != null && form.productCategoryList != null }
        listOf(R.id.ac_publish_good_source_ll_source_pos, R.id.ac_publish_good_source_rl_time, R.id.ac_publish_good_source_rl_loading,
            R.id.ac_publish_good_source_rl_fee, R.id.ac_publish_good_source_et_comment, R.id.ac_publish_good_source_iv_edit).forEach { form.click(it) }
        // All six dialogs are open at once, in the order they were clicked.
        assertEquals(listOf("CityDialog", "GoodSourceTimeDialog", "GoodSourceLoadingDialog", "GoodSourceFeeDialog", "PublishCommentDialog", "InputDialog"),
            form.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().map { it.javaClass.simpleName })
        controller.recreate()
        Backend.waitFor { true }
        // After recreation no dialog is restored, and the test reaching this line means none of
        // them crashed.
        assertEquals(listOf<DialogFragment>(), controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
    }

    @Test
    fun editingAGoodsSourceFromMyPostsShowsItFilledInAndSavesTheChange() {
        Backend.login("13920000011")
        // The post is seeded through the API rather than the form, so the edit screen has to fill
        // every field from the server.
        MQNetworkCenter.getInstance().api.publishGoodSource("370000,370200,370202", "320000,320100,320105", 2, "3, 4", "3",
            "", "12", 1, 800, 1, "螺纹钢", "2026-01-05 全天", "全现金", "需回单", 1, intArrayOf(5), "钱", 13920000011).blockingFirst()
        Backend.login("13920000011")
        val mine = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        mine.tap("编辑")
        // Waits until clicking 编辑 has started a screen before reading it.
        Backend.waitFor { shadowOf(mine).peekNextStartedActivity() != null }
        val form = mine.next<PublishGoodSourceActivity>()
        // Fields fill in after the load, so the test waits for the first one.
        Backend.waitFor { form.text(R.id.ac_publish_good_source_et_source_pos).isNotEmpty() }
        assertEquals(listOf("山东青岛市南区", "江苏南京建邺区", "零担 3.8, 4.2 厢式", "螺纹钢", "12", "一装一卸", "全现金", "需回单"), listOf(
            R.id.ac_publish_good_source_et_source_pos, R.id.ac_publish_good_source_et_target_pos, R.id.ac_publish_good_source_et_car_type,
            R.id.ac_publish_good_source_et_good_title, R.id.ac_publish_good_source_et_volume, R.id.ac_publish_good_source_et_loading,
            R.id.ac_publish_good_source_et_payment, R.id.ac_publish_good_source_et_comment).map { form.text(it) })

        form.type(R.id.ac_publish_good_source_et_volume, "20")
        form.choose(R.id.ac_publish_good_source_ll_target_pos, "北京", "海淀区")
        // In edit mode the same button saves the change, as the "修改成功" toast shows.
        form.publishFree()
        Backend.waitFor { form.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val again = Robolectric.buildActivity(MyPublishActivity::class.java).setup().get()
        Backend.waitFor { again.seen().contains("青岛 市南区 → 北京 海淀区") }
        val api = MQNetworkCenter.getInstance().api
        val id = api.getMyPublishList(1).blockingFirst().data!!.data!!.single().id
        // The loading time was not edited, so it must come back unchanged.
        assertEquals("2026-01-05 全天", api.getGoodSourcePublishEditInfo(id.toString()).blockingFirst().data!!.loadingTime)
        // read as a post of another kind, it comes as a text post
        assertEquals(13920000011, api.getPublishEditInfo(id).blockingFirst().data!!.mobile)
    }
}
