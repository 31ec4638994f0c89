/*
 * Application entry point. It starts the verification SDK with a 5000 ms timeout, and the SDK's
 * callback records whether that start succeeded. It then asks for a phone-number pre-fetch and
 * keeps the application context for static access.
 */
package com.fenratix;

import android.app.Application;
import android.content.Context;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

public class MQApplication extends Application {

    private static Context mContext;

    private static boolean isJVerification = false;

    @Override
    public void onCreate() {

        super.onCreate();

        //进程初始化
        JVerificationInterface.init(this, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                if (code == 8000) {//此处为初始化成功
                    // Only result code 8000 sets the flag; any other code stores false.
                    isJVerification = true;
                } else {
                    isJVerification = false;
                }
            }
        });
        //预取号
        JVerificationInterface.preLogin(this, 5000, null);
        JVerificationInterface.setDebugMode(true);

        mContext = getApplicationContext();
        GlobalConfig.init(this);
    }

    /**
     * This returns null until onCreate has run, because mContext is assigned only there.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * This reads false until the init callback has reported code 8000, including any call made
     * before the callback arrives.
     */
    public static boolean getJVerification(){
        return isJVerification;
    }
}
