/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both hand the current intent to
 * WechatHelper's api with this activity as handler, and the SDK then calls onResp. Every response
 * closes the activity; responses other than type 5 first record a share outcome in
 * GlobalConfig.isSharedSuccess and log their type.
 */
package com.fenratix.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.fenratix.GlobalConfig
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.brirelor.com.zeus.library.library.social.WechatHelper

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatHelper.getInstance().api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        WechatHelper.getInstance().api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.type) {
            // Type 5 responses close the activity without setting the flag or logging.
            5 -> {
                finish()
            }

            else -> {
                // Error codes other than these two leave isSharedSuccess unchanged.
                when (baseResp.errCode) {
                    // A user cancel sets the same flag as success, so the flag cannot tell the two
                    // apart.
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {//分享
                        GlobalConfig.isSharedSuccess = true
                    }

                    BaseResp.ErrCode.ERR_OK -> {//分享
                        GlobalConfig.isSharedSuccess = true
                    }
                }
                Log.d("wechat","${baseResp.type}")
                finish()

            }
        }
    }

}
