/*
 * Tests login, with a new user before each test. The first test walks from the person tab to the
 * login screen. There, the SMS code is refused until the agreement box is ticked, and a sent code
 * disables the send button during its countdown. A wrong code keeps the screen open, while the
 * right one finishes it, stores the token and user info and leaves the person tab visible. The
 * second test opens the privacy link in the agreement text.
 */
package com.fenratix

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.fenratix.ui.login.LoginActivity
import com.fenratix.ui.person.PersonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun newUser() = Screens.newUser()

    @Test
    fun thePersonTabLogsInWithTheSmsCodeOnceTheAgreementIsTicked() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.navigation_nbi_person).performClick()
        val login = Screens.follow(LoginActivity::class.java)
        val root = login.window.decorView
        val mobile = "13900000031"
        login.findViewById<EditText>(R.id.login_et_phone).setText(mobile)
        Screens.tap(root, "发送验证码")
        assertEquals("请先勾选用户协议和隐私协议！", ShadowToast.getTextOfLatestToast())
        // No code recorded on the server shows that the request never left the app.
        assertNull(Backend.server.lastSmsCode(mobile))

        login.findViewById<AppCompatCheckBox>(R.id.agreement_cb).isChecked = true
        Screens.tap(root, "发送验证码")
        Backend.waitFor { Backend.server.lastSmsCode(mobile) != null }
        val send = login.findViewById<TextView>(R.id.login_tv_code_send)
        Backend.waitFor { send.text.endsWith("秒后发送") }
        assertFalse(send.isEnabled)

        val code = Backend.server.lastSmsCode(mobile)!!
        // Picks a code that surely differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        login.findViewById<EditText>(R.id.login_et_code).setText(if (code == "000000") "111111" else "000000")
        Screens.tap(root, "登录")
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(login.isFinishing)

        login.findViewById<EditText>(R.id.login_et_code).setText(code)
        Screens.tap(root, "登录")
        Backend.waitFor { login.isFinishing }
        assertTrue(GlobalConfig.token!!.isNotEmpty())
        assertEquals(mobile.toLong(), GlobalConfig.userInfo!!.mobile)
        // Pausing and resuming the home activity makes it run its resume path after the login has
        // finished.
        home.pause().resume()
        Screens.idle()
        assertTrue(home.get().supportFragmentManager.fragments.filterIsInstance<PersonFragment>().single().isVisible)
    }

    @Test
    fun theAgreementLinksOpenTitledWebPages() {
        val login = Screens.launch(LoginActivity::class.java)
        val agreement = login.findViewById<TextView>(R.id.agreement_tv)
        val text = agreement.text as Spanned
        // Finds the one clickable span whose covered text is the privacy label; single fails on
        // zero or several matches.
        val privacy = text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == "隐私声明" }
        privacy.onClick(agreement)
        val page = Screens.follow(WebViewActivity::class.java)
        assertEquals("隐私声明", Screens.title(page))
        assertEquals("https://www.app-site.example/agreement/privacy.html",
            shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
