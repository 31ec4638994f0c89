/*
 * Runs the phone-verification step of account deletion: it shows the logged-in user's mobile
 * number, lets the user request a code, and on a validated code opens DestroyPersonReasonActivity
 * and closes itself. Requesting a code disables the send label at once, and the callbacks given to
 * UserRepository.sendCode then call setCodeStatus, which either starts a 60-second countdown or
 * re-enables the label. setCodeStatus and onDestroy share one CountDownTimer, and onDestroy
 * cancels it so it stops updating this closed screen.
 */
package com.fenratix.ui.person.destroy

import android.content.Intent
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.repository.UserRepository
import com.fenratix.utils.MessageUtils

class DestroyPersonMobileActivity : BaseActivity() {

    private lateinit var userRepository: UserRepository
    /**
     * Created by the first setCodeStatus(false) and reused on later sends; it is null before that
     * and again after cancelCountTimer.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate() {

        setContentView(R.layout.activity_destroy_person_mobile)

        // This must exist before either click listener set in loadView fires, because both call
        // it.
        userRepository = UserRepository(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onTick and onFinish no longer touch the views of this closed
        // screen.
        cancelCountTimer()
    }

    private fun cancelCountTimer() {
        countDownTimer?.let {
            it.cancel()
            // Clearing the field makes the next setCodeStatus(false) build a new timer rather than
            // restart the cancelled one.
            countDownTimer = null
        }
    }

    override fun initView() {
        enableNavigation()
        loadView()
    }

    private fun loadView() {

        setTitle("注销账号手机验证")

        findViewById<Button>(R.id.ac_destroy_person_mobile_bt).text = "下一步"

        findViewById<EditText>(R.id.ac_destroy_person_mobile_et_code).setText("")

        val userInfo = GlobalConfig.userInfo

        // With no logged-in user neither click listener is set, so the send label and the next
        // button do nothing.
        userInfo?.let {
            val mobile = it.mobile.toString()
            findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_number).text =
                "验证码将发送至${mobile}"

            //发送验证码
            findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).setOnClickListener {

                // Disabled before the request so repeated taps cannot send several codes while one
                // is pending; setCodeStatus later decides when it is enabled again.
                findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).isEnabled = false

                // The first callback starts the countdown and the second re-enables sending at
                // once.
                userRepository.sendCode(
                    mobile,
                    { setCodeStatus(false) },
                    { setCodeStatus(true) }
                )

            }

            //下一步
            findViewById<Button>(R.id.ac_destroy_person_mobile_bt).setOnClickListener {

                val code =
                    findViewById<EditText>(R.id.ac_destroy_person_mobile_et_code).text.toString()

                // Only emptiness is checked here; whether the code is correct is left to
                // validateDestroyMobile.
                if (code.isEmpty()) {
                    MessageUtils.showMessage(this@DestroyPersonMobileActivity, "验证码不能为空")
                    return@setOnClickListener
                }

                userRepository.validateDestroyMobile(
                    code
                ) {
                    startActivity(
                        Intent(
                            this@DestroyPersonMobileActivity,
                            DestroyPersonReasonActivity::class.java
                        )
                    )
                    // Finishing removes this step, so going back from the reason screen does not
                    // return here.
                    this@DestroyPersonMobileActivity.finish()
                }
            }
        }

    }

    fun setCodeStatus(status: Boolean) {
        findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).isEnabled = status

        if (status) {
            findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).text = "发送验证码"
            findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).setTextColor(
                resources.getColor(
                    R.color.color_primary
                )
            )
        } else {
            findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).setTextColor(
                resources.getColor(
                    R.color.color_disabled
                )
            )

            // Later calls reuse the existing timer, and start() runs the full 60 seconds again.
            if (countDownTimer == null) {
                countDownTimer = object : CountDownTimer(60000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        runOnUiThread {
                            // Seconds left are rounded down, so 59400 ms shows 59秒后发送.
                            findViewById<TextView>(R.id.ac_destroy_person_mobile_tv_code_send).text =
                                (millisUntilFinished / 1000).toString() + "秒后发送"
                        }
                    }

                    override fun onFinish() {
                        // Restores the label text, colour and enabled state once the 60 seconds
                        // run out.
                        setCodeStatus(true)
                    }
                }
            }

            countDownTimer!!.start()
        }

    }

}
