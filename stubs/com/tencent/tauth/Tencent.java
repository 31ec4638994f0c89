/*
 * Stand-in for the Tencent QQ SDK (a sign-in and sharing app, not served): the QQ app is absent,
 * so every login and share answers onError (QQ not installed) on the main thread; it never answers
 * onComplete or onCancel, which the app would take as a finished share.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** No QQ activity ever answers, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void notInstalled(final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ is not installed", "QQ is not installed"));
            }
        });
    }
}
