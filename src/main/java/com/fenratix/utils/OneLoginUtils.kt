/*
 * Builds and launches a customised one-tap phone login page through the JVerification SDK, then
 * handles its result. oneLoginUI creates the extra views and registers them in a JVerifyUIConfig
 * before it calls loginAuth. On code 6000 the returned content goes to
 * UserRepository.loginByOnePhone, whose success callback runs loginSuccess and then getUserInfo.
 * On code 6001 LoginActivity opens instead. readOK is shared state: oneLoginUI creates it, and the
 * blinking runnable recolours it through handler.
 */
package com.fenratix.utils

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.VerifyListener

import com.fenratix.GlobalConfig
import com.fenratix.MQApplication
import com.fenratix.R
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor
import com.fenratix.repository.UserRepository
import com.fenratix.ui.login.LoginActivity

class OneLoginUtils(private val context: Context) {

    /**
     * Null until oneLoginUI runs. The runnable uses safe calls, so a tick before then changes
     * nothing.
     */
    private var readOK: TextView? = null
    /**
     * Lazy, so the repository is only built when a login result or a user info request first needs
     * it.
     */
    private val userRepository by lazy { UserRepository(context) }

    var blinkCount = 0

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper, normally the main thread.
     */
    var handler = Handler()

    // Blinks the agreement hint between white and red every 500 ms
    var runnable = object : Runnable {
        override fun run() {
            // The parity of blinkCount picks the colour, so each tick flips it: odd is red, even is white.
            blinkCount++
            if (blinkCount % 2 == 0) {
                readOK?.setBackgroundColor(context.resources.getColor(R.color.upsdk_white))

            } else {
                readOK?.setBackgroundColor(context.resources.getColor(R.color.color_red))
            }
            // Reposting itself keeps the blink going until the runnable is removed from handler.
            handler.postDelayed(this, 500)
        }
    }


    /**
     * Steps run in order: build the custom views, set the UI config, then start loginAuth, so the
     * auth page is configured before it is requested.
     */
    fun oneLoginUI() {
        val layout = RelativeLayout(context)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        // Puts the custom layout 300 dp below the top, converted to pixels.
        layoutParams.setMargins(0, DisplayUtil.dip2px(context, 300f), 0, 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        // 0 is View.LAYOUT_DIRECTION_LTR.
        layoutParams.layoutDirection = 0
        layout.layoutParams = layoutParams

        val mPrivacyCustomWeChatBtn = TextView(context)
        val mPrivacyCustomPhoneBtn = TextView(context)

        val mPrivacyCustomBtn = TextView(context)
        readOK = TextView(context)
        readOK?.text = "阅读并同意"

        val mBindPhoneNumBtn = TextView(context)
        mBindPhoneNumBtn.text = "请勾选阅读并同意"
        mBindPhoneNumBtn.textSize = 15f
        mBindPhoneNumBtn.setTextColor(context.resources.getColor(R.color.color_red))


        mPrivacyCustomBtn.text = "其他号码登录"
        mPrivacyCustomBtn.textSize = 17f
        mPrivacyCustomBtn.setTextColor(context.resources.getColor(R.color.color_primary))
        readOK?.gravity = Gravity.CENTER_VERTICAL
        mPrivacyCustomBtn.gravity = Gravity.CENTER_HORIZONTAL
        mPrivacyCustomWeChatBtn.gravity = Gravity.CENTER_VERTICAL
        mPrivacyCustomPhoneBtn.gravity = Gravity.CENTER_VERTICAL

        readOK?.setPadding(
            DisplayUtil.dip2px(context, 30f),
            DisplayUtil.dip2px(context, 15f),
            DisplayUtil.dip2px(context, 30f),
            DisplayUtil.dip2px(context, 15f)
        )
        // Starts the PHONE_LOGIN action first, then closes the one-tap auth page so the user is
        // left on the phone login flow.
        mPrivacyCustomBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ActionExecutor.execute(Action.PHONE_LOGIN, context, null)
                JVerificationInterface.dismissLoginAuthActivity()
            }
        })

        mPrivacyCustomWeChatBtn.text = "微信客服"
        mPrivacyCustomPhoneBtn.text = "客服电话"
        mPrivacyCustomWeChatBtn.compoundDrawablePadding = DisplayUtil.dip2px(context, 10f)
        mPrivacyCustomPhoneBtn.compoundDrawablePadding = DisplayUtil.dip2px(context, 10f)
        // Adds 60 dp on the left to push the phone label and icon away from the edge.
        mPrivacyCustomPhoneBtn.setPadding(DisplayUtil.dip2px(context, 60f), 0, 0, 0)
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
        // bounds equal to its minimum size.
        val weChatDrawable = context.resources.getDrawable(R.drawable.ic_service)
        weChatDrawable.setBounds(
            0,
            0,
            weChatDrawable.minimumWidth,
            weChatDrawable.minimumHeight
        )
        val phoneDrawable = context.resources.getDrawable(R.drawable.ic_call)
        phoneDrawable.setBounds(
            0,
            0,
            phoneDrawable.minimumWidth,
            phoneDrawable.minimumHeight
        )
        mPrivacyCustomWeChatBtn.setCompoundDrawables(weChatDrawable, null, null, null)
        mPrivacyCustomPhoneBtn.setCompoundDrawables(phoneDrawable, null, null, null)

        val checkDrawable = context.resources.getDrawable(R.drawable.ic_check_box_disabled)
        // Sizes the checkbox to three quarters of the WeChat icon, dividing by 4 first in integer
        // maths. For example, a width of 50 gives 50 / 4 = 12, then 12 * 3 = 36, not 37.5.
        checkDrawable.setBounds(
            0, 0, weChatDrawable.minimumWidth / 4 * 3,
            weChatDrawable.minimumHeight / 4 * 3
        )
        readOK?.setCompoundDrawables(checkDrawable, null, null, null)
        readOK?.compoundDrawablePadding = DisplayUtil.dip2px(context, 6f)
        val layoutParamsWeChat = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val layoutParamsPhone = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val layoutParamsOtherNumber = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        layoutParamsOtherNumber.gravity = Gravity.CENTER
        layoutParamsWeChat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        // These margins are raw pixels, unlike the dp values converted elsewhere.
        layoutParamsWeChat.setMargins(150, 0, 0, 200)    //4个参数按顺序分别是左上右下
        mPrivacyCustomWeChatBtn.layoutParams = layoutParamsWeChat
        layoutParamsPhone.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        layoutParamsPhone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        layoutParamsPhone.setMargins(0, 0, 150, 200)
        mPrivacyCustomPhoneBtn.layoutParams = layoutParamsPhone
        layoutParamsOtherNumber.setMargins(25, 20, 25, 0)
        // Only the other-number button goes inside layout. The two service buttons are registered
        // as their own custom views.
        layout.addView(mPrivacyCustomBtn, layoutParamsOtherNumber)


        val displayHeight = DisplayUtil.getScreenDisplay(context)[1]
        // Half the value read from getScreenDisplay, in pixels. For example, 2400 gives 1200,
        // which px2dip turns back into dp for setPrivacyOffsetY.
        val marginTop = (displayHeight / 2f).toInt()

        // Sets two privacy links, the checkbox images by resource name and a toast for login
        // without the box ticked. It also adds three custom views: the layout with an empty click
        // callback, and the two service buttons with their actions. In the callbacks, context is
        // the SDK's parameter, not the class field.
        val uiConfig =
            JVerifyUIConfig.Builder().setAppPrivacyOne("个人信息保护声明", "https://www.appsite.example/legal/user.html")
                .setAppPrivacyTwo("隐私声明","https://www.appsite.example/legal/privacy.html")
                .setUncheckedImgPath("ic_check_box_disabled").setCheckedImgPath("ic_check_box_selected")
                .setPrivacyCheckboxSize(30)
                .setPrivacyOffsetY(DisplayUtil.px2dip(context, marginTop.toFloat()))
                .enableHintToast(
                    true,
                    Toast.makeText(context, "请点上方圆点勾选后再一键登录。", Toast.LENGTH_LONG)
                )
                .addCustomView(layout, false, JVerifyUIClickCallback { context, view ->

                })
                .addCustomView(mPrivacyCustomWeChatBtn, false, JVerifyUIClickCallback { context, view ->
                    ActionExecutor.execute(Action.ONLINE_SERVICE, context, null)
                })

                .addCustomView(mPrivacyCustomPhoneBtn, false, JVerifyUIClickCallback { context, view ->
                    val params = Bundle()
                    // The CALL action reads the service number from the "number" key.
                    params.putString("number", GlobalConfig.SERVICE_CALL_NUM)
                    ActionExecutor.execute(Action.CALL, context, params)
                })
                .build()
        JVerificationInterface.setCustomUIWithConfig(uiConfig);

        val loginSettings = LoginSettings()
        loginSettings.isAutoFinish = true//设置登录完成后是否自动关闭授权页
        loginSettings.timeout = 15 * 1000 //设置超时时间，单位毫秒
        // The event listener is empty, so auth page events are dropped.
        loginSettings.setAuthPageEventListener(object : AuthPageEventListener() {
            override fun onEvent(cmd: Int, msg: String) {

            }
        }) //设置授权页面事件监听
        JVerificationInterface.loginAuth(context, loginSettings, object : VerifyListener {
            override fun onResult(code: Int, content: String?, operator: String?) {
                // Only codes 6000 and 6001 are handled. Any other code does nothing.
                if (code == 6000) {
                    // content!! throws if the SDK passes null with code 6000.
                    userRepository.loginByOnePhone(content!!, { loginSuccess() })
                } else if (code == 6001) {
                    // Falls back to the regular login screen and logs the code and content.
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                    Log.i("resp", "code1=" + code + ", message=" + content)
                }
            }
        })
    }


    /**
     * Only chains to getUserInfo after the one-phone login succeeds.
     */
    private fun loginSuccess() {
        getUserInfo()
    }

    private fun getUserInfo() {
        // The success callback is empty. On failure, a message is shown using the application
        // context rather than the constructor context.
        userRepository.getUserInfo({
        }, {
            MessageUtils.showMessage(MQApplication.getContext(), "获取用户信息失败")
        })
    }

}
