/*
 * Stand-in for the JVerification one-key login SDK (a sign-in service, not rebuilt): init and
 * pre-login report failure, and loginAuth reports that no token could be had (6001), so the app
 * falls back to its own SMS login. Answers come later on the main thread.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JVerificationInterface {
    /** Any code but 8000 means init failed. */
    static final int INIT_FAILED = 8004;
    /** No login token could be had. */
    static final int TOKEN_FAILED = 6001;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private JVerificationInterface() {
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(INIT_FAILED, "one-key login service not available");
            }
        });
    }

    public static void preLogin(Context context, int timeout, final RequestCallback<String> callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(INIT_FAILED, "one-key login service not available");
            }
        });
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void dismissLoginAuthActivity() {
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(TOKEN_FAILED, "one-key login service not available", "");
            }
        });
    }
}
