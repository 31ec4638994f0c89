/*
 * Drives a phone-number login screen: the user enters a number, requests a verification code, then
 * logs in with number and code, and both requests are blocked until the agreement checkbox is
 * ticked. initView sets up the button background, the click listeners and the agreement text,
 * turning its two titles into colored links that each open a web page. UserRepository runs the
 * code request, and its callbacks call setCodeStatus either to start a 60-second countdown on the
 * send label or to re-enable it; countDownTimer holds that single timer until onDestroy cancels
 * it. A successful login triggers a user-info fetch, and the activity finishes whether or not that
 * fetch succeeds.
 */
package com.fenratix.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.WebViewActivity
import com.fenratix.R
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.repository.UserRepository
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.StringUtils
import com.fenratix.utils.eventData
import com.brirelor.com.zeus.library.ui.view.RoundedDrawable
import com.brirelor.com.zeus.library.utils.UiUtils

class LoginActivity : BaseActivity() {
    /**
     * Created on first use, so the repository is built only once a code or login request actually
     * runs, with this activity as its context.
     */
    private val userRepository: UserRepository by lazy {
        UserRepository(this)
    }

    override fun onCreate() {
        setContentView(R.layout.activity_login)
    }

    /**
     * Created once by setCodeStatus and reused for every later countdown; null means no countdown
     * has been started yet.
     */
    internal var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick and onFinish from updating the send label after the
        // activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun initView() {
        enableNavigation()
        setTitle("登录")

        // Sizes the drawable to the button's laid-out width: screen width minus the start and end
        // margins, e.g. 1080 - 48 - 48 = 984 px. The cast requires the button's parent to be a
        // ConstraintLayout.
        findViewById<Button>(R.id.login_bt_login).background =
                RoundedDrawable(
                        UiUtils.getScreenWidth(this) -
                                (findViewById<Button>(R.id.login_bt_login).layoutParams as ConstraintLayout.LayoutParams).marginStart -
                                (findViewById<Button>(R.id.login_bt_login).layoutParams as ConstraintLayout.LayoutParams).marginEnd,
                        resources
                                .getDimensionPixelSize(R.dimen.height_primary_component),
                        ContextCompat.getColor(this@LoginActivity, R.color.color_primary)
                )

        findViewById<TextView>(R.id.login_tv_code_send).setOnClickListener {
            // The code-send label and the login button use the same checkbox check, so neither
            // request runs while the agreement is unticked.
            if (!findViewById<AppCompatCheckBox>(R.id.agreement_cb).isChecked) {
                MessageUtils.showMessage(this@LoginActivity, "请先勾选用户协议和隐私协议！")
                return@setOnClickListener
            }
            onCodeSendClicked()
        }

        findViewById<Button>(R.id.login_bt_login).setOnClickListener {
            if (!findViewById<AppCompatCheckBox>(R.id.agreement_cb).isChecked) {
                MessageUtils.showMessage(this@LoginActivity, "请先勾选用户协议和隐私协议！")
                return@setOnClickListener
            }
            onLoginClicked()
        }

        findViewById<RelativeLayout>(R.id.login_rl_call).setOnClickListener {
            onCallClicked()
        }

        findViewById<RelativeLayout>(R.id.login_rl_service).setOnClickListener {
            onServiceClicked()
        }

        // The agreement_content string must contain both titles; otherwise indexOf returns -1 and
        // the span ranges below are invalid.
        val agreementText = getString(R.string.agreement_content)
        val textSpanned = SpannableString(agreementText)
        // Each span ends at its start plus the title's length: 8 characters for the first title, 4
        // for the second.
        textSpanned.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(
                                this@LoginActivity,
                                "https://www.app-site.example/agreement/user.html",
                                "个人信息保护声明"
                        )
                    }
                },
                agreementText.indexOf("个人信息保护声明", 0, false),
                agreementText.indexOf("个人信息保护声明", 0, false) + 8,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        textSpanned.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.start(
                                this@LoginActivity,
                                "https://www.app-site.example/agreement/privacy.html",
                                "隐私声明"
                        )
                    }
                },
                agreementText.indexOf("隐私声明", 0, false),
                agreementText.indexOf("隐私声明", 0, false) + 4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // 单独设置前景色
        textSpanned.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_primary)),
                agreementText.indexOf("个人信息保护声明", 0, false),
                agreementText.indexOf("个人信息保护声明", 0, false) + 8,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Both link ranges also get a ForegroundColorSpan in the primary color, since
        // ClickableSpan alone does not apply that color.
        textSpanned.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_primary)),
                agreementText.indexOf("隐私声明", 0, false),
                agreementText.indexOf("隐私声明", 0, false) + 4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.agreement_tv).text = textSpanned
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not respond.
        findViewById<TextView>(R.id.agreement_tv).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the tapped link's range from flashing a selection color.
        findViewById<TextView>(R.id.agreement_tv).highlightColor =
                ContextCompat.getColor(this@LoginActivity, android.R.color
                        .transparent)
    }

    private fun onCodeSendClicked() {
        val phone = findViewById<EditText>(R.id.login_et_phone).text.toString()

        if (StringUtils.isPhoneNumber(phone)) {
            //发送验证码
            eventData("SendVerifyCode", phone)
            // The label is disabled before the request is sent, so it cannot be tapped again while
            // the request is outstanding.
            findViewById<TextView>(R.id.login_tv_code_send).isEnabled = false
            // The first callback starts the countdown and the second re-enables the label at once;
            // which outcome calls which is decided inside UserRepository.
            userRepository.sendCode(phone,
                    { setCodeStatus(false) }, { setCodeStatus(true) })
        } else {
            MessageUtils.showMessage(this, "请输入正确的手机号")
        }
    }

    private fun onLoginClicked() {
        val phone = findViewById<EditText>(R.id.login_et_phone).text.toString()
        val verifyCode = findViewById<EditText>(R.id.login_et_code).text.toString()

        // Only the number's format and a non-empty code are checked here; the code itself is
        // validated by the login request.
        if (StringUtils.isPhoneNumber(phone) && !StringUtils.isEmpty(verifyCode)) {
            userRepository.loginByPhone(phone, verifyCode, {
                loginSuccess()
            })
        } else {
            MessageUtils.showMessage(this, "输入信息有误！")
        }
    }

    private fun onCallClicked() {
        val params = Bundle()
        params.putString("number", GlobalConfig.SERVICE_CALL_NUM)
        ActionExecutor.execute(Action.CALL, this, params)
    }

    private fun onServiceClicked() {
        ActionExecutor.execute(Action.ONLINE_SERVICE, this, null)
    }

    private fun loginSuccess() {
        getUserInfo()
    }

    /**
     * Passing true restores the label's text and primary color. Passing false greys the label and
     * starts the 60-second countdown, which calls this method again with true when it finishes.
     */
    fun setCodeStatus(enabled: Boolean) {
        findViewById<TextView>(R.id.login_tv_code_send).isEnabled = enabled
        if (enabled) {
            findViewById<TextView>(R.id.login_tv_code_send).text = "发送验证码"
            findViewById<TextView>(R.id.login_tv_code_send).setTextColor(ContextCompat.getColor(this, R.color.color_primary))
        } else {
            findViewById<TextView>(R.id.login_tv_code_send).setTextColor(ContextCompat.getColor(this, R.color.color_disabled))
            if (countDownTimer == null) {
                // A 60 s timer that ticks every 1 s.
                countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        runOnUiThread {
                            // Integer division truncates, so 58999 ms left shows as 58.
                            findViewById<TextView>(R.id.login_tv_code_send).text =
                                    (millisUntilFinished / 1000).toString() +
                                            "秒后发送"
                        }
                    }

                    override fun onFinish() {
                        setCodeStatus(true)
                    }
                }
            }
            // start() on the reused timer begins a fresh 60-second count each time the label is
            // disabled.
            countDownTimer!!.start()
        }
    }

    private fun getUserInfo() {
        // Both callbacks finish the activity; the failure path only adds a message first.
        userRepository.getUserInfo({
            finish()
        }, {
            MessageUtils.showMessage(this, "获取用户信息失败")
            finish()
        })
    }

    companion object {

        fun startIntent(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets this overload start the activity from a context that is
            // not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * This overload and the next pass their values as extras under the keys "code", or
         * "accessToken" and "openid", and set no task flag.
         */
        fun startIntent(context: Context, code: String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("code", code)
            context.startActivity(intent)
        }

        fun startIntent(context: Context, accessToken: String, openid: String) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("accessToken", accessToken)
            intent.putExtra("openid", openid)
            context.startActivity(intent)
        }
    }
}
