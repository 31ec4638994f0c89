/*
 * Maps each Action to one side effect: opening the dialer, showing the service dialog, starting
 * the login screen or requesting WeChat authorization. CALL reads "number" from the Bundle and
 * WECHAT_LOGIN reads "type". The other cases ignore params, and BIND_PHONE and QQ_LOGIN reach the
 * default case and do nothing.
 */
package com.fenratix.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenratix.ui.login.LoginActivity;
import com.fenratix.ui.view.WeChatServiceDialog;
import com.fenratix.utils.EventDataUtilsKt;
import com.fenratix.utils.NetworkUtil;
import com.brirelor.com.zeus.library.library.social.WechatHelper;

public class ActionExecutor {
    public static void execute(Action action, Context mContext, Bundle params){
        switch (action){
            case CALL:
                EventDataUtilsKt.eventData("ClickWechatService", "0");
                callNumber(mContext, params);
                break;
            case ONLINE_SERVICE:
                EventDataUtilsKt.eventData("ClickPhoneService", "0");
                // The context is cast to FragmentActivity, so this case needs an activity of that
                // kind; any other context throws ClassCastException.
                new WeChatServiceDialog().show(((FragmentActivity) mContext).getSupportFragmentManager(), "wechat_service");
                break;
            case LOGIN:

                if (NetworkUtil.getOperator(mContext) && NetworkUtil.isWifi(mContext)
                        && (Build.BRAND.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("VIVO"))) {
                    LoginActivity.Companion.startIntent(mContext);
                    return;
                }
                LoginActivity.Companion.startIntent(mContext);
                break;
            case WECHAT_LOGIN:
                //微信登录
                String type = params.getString("type");
                WechatHelper.getInstance().getWechatAuth(type);
                break;
            case PHONE_LOGIN:
                LoginActivity.Companion.startIntent(mContext);
                break;
            default:
                break;
        }
    }


    /**
     * Opens the dialer with the number filled in but does not place the call. A missing "number"
     * key yields the URI "tel:null".
     */
    public static void callNumber(Context mContext, Bundle params){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + params.getString("number"));
        intent.setData(data);
        mContext.startActivity(intent);
    }

    public static void callNumber(Context mContext, String number){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        mContext.startActivity(intent);
    }
}
