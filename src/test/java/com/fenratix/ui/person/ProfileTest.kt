/*
 * Tests of the profile screen opened from the person tab. The first test sets the avatar, name,
 * sex and mobile, saves, and checks the tab and the stored avatar. The second test deletes the
 * account: confirm dialog, SMS code step, reason step, then the login screen. Screens started for
 * a result are built by hand from the captured intent, and their results are handed back with
 * `receiveResult`. SMS codes are read from the test backend's server rather than typed from a
 * fixed value.
 */
package com.fenratix.ui.person

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.EditText
import android.widget.RadioButton
import com.fenratix.Backend
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.network.MQNetworkCenter
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.person.PersonScreens.click
import com.fenratix.ui.person.PersonScreens.confirm
import com.fenratix.ui.person.PersonScreens.next
import com.fenratix.ui.person.PersonScreens.personTab
import com.fenratix.ui.person.PersonScreens.tabView
import com.fenratix.ui.person.PersonScreens.texts
import com.fenratix.ui.person.destroy.DestroyPersonMobileActivity
import com.fenratix.ui.person.destroy.DestroyPersonReasonActivity
import com.fenratix.ui.person.update_person_info.PersonInformationActivity
import com.fenratix.ui.person.update_person_info.SexDialog
import com.fenratix.ui.person.update_person_info.UpdateMobileActivity
import com.fenratix.ui.view.InputDialog
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Sets the field's text directly rather than simulating keystrokes.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Sends a code to mobile with the screen's send button and types the code the server made. */
    private fun code(activity: Activity, mobile: String, send: Int, field: Int) {
        activity.findViewById<android.view.View>(send).performClick()
        // The send button's text switching to a countdown shows that the code request went
        // through. Only after that does the server hold the code.
        Backend.waitFor { activity.findViewById<android.widget.TextView>(send).text.endsWith("秒后发送") }
        // `!!` makes the test fail if no code was sent to this mobile.
        type(activity, field, Backend.server.lastSmsCode(mobile)!!)
    }

    @Test
    fun profileEditsAvatarNameSexAndMobileAndTheTabShowsThem() {
        // The controller is kept instead of the activity so the main screen can be paused and
        // resumed later.
        val main = personTab("13930000002")
        // "未设置" is the label shown for a profile with no name, and the profile screen opens from
        // it.
        click(tabView(main.get()), "未设置")
        val profile = next(main.get(), PersonInformationActivity::class.java)

        click(profile, "头像")
        // The picture selector is not driven. Its static result listener is called directly
        // instead.
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        val picture = File(profile.cacheDir, "avatar.jpg")
        // Draws a small 64×64 image and writes it as a JPEG, giving the upload a real file.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply { drawColor(Color.WHITE); drawCircle(32f, 32f, 20f, Paint().apply { color = Color.DKGRAY }) }
        }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The screen is given the file through `cutPath`, the field for the cropped image's path.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = picture.path }))
        // The private field `avatar` is read by reflection. A non-null value means the upload has
        // finished.
        val uploaded = PersonInformationActivity::class.java.getDeclaredField("avatar").apply { isAccessible = true }
        Backend.waitFor(30) { uploaded.get(profile) != null }

        click(profile, "姓氏")
        // The click has opened an InputDialog, and `single()` makes sure exactly one is showing.
        val input = profile.supportFragmentManager.fragments.filterIsInstance<InputDialog>().single()
        input.editText!!.setText("王")
        input.requireView().findViewById<android.view.View>(R.id.dialog_bt_ok).performClick()
        click(profile, "性别")
        val sex = profile.supportFragmentManager.fragments.filterIsInstance<SexDialog>().single().requireView()
        sex.findViewById<RadioButton>(R.id.dialog_sex_female).isChecked = true
        sex.findViewById<android.view.View>(R.id.dialog_bt_ok).performClick()
        // Choosing female is expected to show the form of address "女士".
        Backend.waitFor { texts(profile).containsAll(listOf("女士")) }

        click(profile, "手机号")
        // Captures the intent of the screen started for a result, so its result can be returned to
        // the profile below.
        val request = shadowOf(profile).nextStartedActivityForResult
        val mobile = Robolectric.buildActivity(UpdateMobileActivity::class.java, request.intent).setup().get()
        type(mobile, R.id.ac_update_mobile_et_mobile, "1393000")
        mobile.findViewById<android.view.View>(R.id.ac_update_mobile_tv_code_send).performClick()
        // The short number is rejected before any code is sent.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        type(mobile, R.id.ac_update_mobile_et_mobile, "13930000002")
        // The first step checks the current mobile.
        code(mobile, "13930000002", R.id.ac_update_mobile_tv_code_send, R.id.ac_update_mobile_et_code)
        click(mobile, "下一步")
        Backend.waitFor { texts(mobile).contains("新手机号验证") }
        // The second step checks the new mobile, again with the code the server generated.
        type(mobile, R.id.ac_update_mobile_et_mobile, "13930000003")
        code(mobile, "13930000003", R.id.ac_update_mobile_tv_code_send, R.id.ac_update_mobile_et_code)
        click(mobile, "确定")
        Backend.waitFor { mobile.isFinishing }
        // Hands the mobile screen's result to the profile, which then shows the new number.
        shadowOf(profile).receiveResult(request.intent, shadowOf(mobile).resultCode, shadowOf(mobile).resultIntent)
        assertTrue(texts(profile).contains("13930000003"))

        click(profile, "保存")
        Backend.waitFor { profile.isFinishing }
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        // Pausing and resuming lets the tab read the saved profile again.
        main.pause().resume()
        Backend.waitFor { texts(tabView(main.get())).containsAll(listOf("王", "13930000003")) }
        val avatar = GlobalConfig.userInfo!!.avatar!!
        assertTrue(avatar, avatar.endsWith(".jpg"))
        // The file downloaded from the avatar URL must match the JPEG byte for byte.
        assertArrayEquals(picture.readBytes(), URL(avatar).readBytes())
    }

    @Test
    fun deletingTheAccountNeedsTheCodeThenAReasonAndShowsLogin() {
        val main = personTab("13930000004")
        // Keeps the token so the deleted account's old login can be tried afterwards.
        val token = GlobalConfig.token
        click(tabView(main.get()), "未设置")
        val profile = next(main.get(), PersonInformationActivity::class.java)
        click(profile, "注销账号")
        // The screen asks for confirmation before the deletion flow starts.
        confirm(profile)
        val destroy = Robolectric.buildActivity(DestroyPersonMobileActivity::class.java,
            shadowOf(profile).nextStartedActivityForResult.intent).setup().get()
        assertTrue(texts(destroy).contains("验证码将发送至13930000004"))
        click(destroy, "下一步")
        // Pressing next with no code is rejected before any request is made.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())
        code(destroy, "13930000004", R.id.ac_destroy_person_mobile_tv_code_send, R.id.ac_destroy_person_mobile_et_code)
        click(destroy, "下一步")
        // After a valid code, the mobile step finishes and starts the reason screen.
        Backend.waitFor { destroy.isFinishing }
        val reason = next(destroy, DestroyPersonReasonActivity::class.java)
        // Clicks the free-text reason field before typing into it, as a user would.
        reason.findViewById<android.view.View>(R.id.ac_destroy_person_reason_et_other).performClick()
        type(reason, R.id.ac_destroy_person_reason_et_other, "测试注销")
        click(reason, "确认注销")
        Backend.waitFor { reason.isFinishing }
        assertEquals("注销账号成功", ShadowToast.getTextOfLatestToast())
        // The profile screen also finishes once the account is deleted.
        assertTrue(profile.isFinishing)
        assertNull(GlobalConfig.userInfo)
        assertEquals(LoginActivity::class.java.name, shadowOf(reason).nextStartedActivity.component!!.className)
        GlobalConfig.token = token
        // With the old token restored, the user info request is expected to return code 1004
        // instead of the user's data.
        assertEquals(1004, MQNetworkCenter.getInstance().api.getUserInfo().blockingFirst().code)
    }
}
