/*
 * A two-step mobile number change with SMS codes. Step 0 checks the current number through
 * UserRepository.validateMobile. Step 1 submits the new number through updateMobile, then returns
 * it to the caller as the "number" extra with RESULT_OK. currentStep is shared state: loadView
 * redraws the one form for that step and binds click handlers that read it. The send-code link
 * runs a 60-second CountDownTimer through setCodeStatus; the timer is cancelled when the step
 * changes and in onDestroy.
 */
package com.fenratix.ui.person.update_person_info

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.fenratix.BaseActivity
import com.fenratix.R
import com.fenratix.repository.UserRepository
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.StringUtils

class UpdateMobileActivity : BaseActivity() {
    /**
     * 0 means checking the original number and 1 means checking the new one. It is set to 1 only
     * after validateMobile succeeds and is never set back.
     */
    var currentStep = 0
    private lateinit var userRepository: UserRepository

    override fun onCreate() {
        setContentView(R.layout.activity_update_mobile)
        userRepository = UserRepository(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from calling setCodeStatus, and so findViewById, after the
        // activity is destroyed.
        cancelCountTimer()
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Clearing the field to null makes the next setCodeStatus(false) build a new timer.
     */
    fun cancelCountTimer() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    override fun initView() {
        enableNavigation()
        loadView()
    }

    fun loadView() {
        // Both inputs are cleared on each load, so step 1 starts with empty fields.
        findViewById<EditText>(R.id.ac_update_mobile_et_mobile).setText("")
        findViewById<EditText>(R.id.ac_update_mobile_et_code).setText("")
        if (currentStep == 0) {
            setTitle("原手机号验证")
            findViewById<EditText>(R.id.ac_update_mobile_et_mobile).hint = "请输入原手机号"
            findViewById<Button>(R.id.ac_update_mobile_bt).text = "下一步"
        } else {
            setTitle("新手机号验证")
            findViewById<EditText>(R.id.ac_update_mobile_et_mobile).hint = "请输入新手机号"
            findViewById<Button>(R.id.ac_update_mobile_bt).text = "确定"
        }
        findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.ac_update_mobile_et_mobile).text.toString()
            if (StringUtils.isPhoneNumber(mobile)) {
                // The link is disabled right away so it cannot be tapped again while the request
                // runs. The first callback passed to sendCode starts the countdown and the second
                // puts the link back in its stopped state.
                findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).isEnabled = false
                userRepository.sendCode(mobile, {
                    setCodeStatus(false)
                }, {
                    setCodeStatus(true)
                })
            } else {
                MessageUtils.showMessage(this, "请输入正确的手机号")
            }
        }
        findViewById<Button>(R.id.ac_update_mobile_bt).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.ac_update_mobile_et_mobile).text.toString()
            val code = findViewById<EditText>(R.id.ac_update_mobile_et_code).text.toString()
            if (!StringUtils.isPhoneNumber(mobile)) {
                MessageUtils.showMessage(this, "请输入正确的手机号")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                MessageUtils.showMessage(this, "验证码不能为空")
                return@setOnClickListener
            }
            if (currentStep == 0) {
                // On success the step moves to 1. The running countdown is dropped and the link is
                // reset, so a code can be sent to the new number at once.
                userRepository.validateMobile(mobile, code, {
                    currentStep = 1
                    cancelCountTimer()
                    setCodeStatus(true)
                    // loadView sets the click listeners again, replacing the ones that are running
                    // now.
                    loadView()
                })
            } else {
                userRepository.updateMobile(mobile, code, {
                    // The new number goes back to the caller under the "number" key.
                    val intent = Intent()
                    intent.putExtra("number", mobile)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })
            }
        }
    }

    // 获取验证码 true为停止状态，false为倒计时状态
    fun setCodeStatus(status: Boolean) {
        // The link can be clicked only in the stopped state.
        findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).isEnabled = status
        if (status) {
            findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).text = "发送验证码"
            findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).setTextColor(
                resources.getColor(
                    R.color.color_primary
                )
            )
        } else {
            findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).setTextColor(
                resources.getColor(
                    R.color.color_disabled
                )
            )
            // The timer is reused until cancelCountTimer sets the field back to null.
            if (countDownTimer == null) {
                // The countdown lasts 60 000 ms and ticks every 1 000 ms. Integer division shows
                // whole seconds, so 59 500 ms left shows as 59.
                countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        runOnUiThread {
                            findViewById<TextView>(R.id.ac_update_mobile_tv_code_send).text =
                                "" + millisUntilFinished / 1000 + "秒后发送"
                        }
                    }

                    override fun onFinish() {
                        // When the countdown ends the link becomes enabled again, but the timer
                        // stays in countDownTimer for later use.
                        setCodeStatus(true)
                    }
                }
            }
            countDownTimer?.start()
        }
    }
}
