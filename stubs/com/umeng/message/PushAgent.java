/*
 * Stand-in for the Umeng push SDK (a push service, not served): calls are accepted, registration
 * reports failure on the main thread (no push service here), enabling push fails for the same
 * reason, disabling succeeds, and no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void register(final IUmengRegisterCallback callback) {
        Log.i("PushAgent", "push registration: no push service available");
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service available");
            }
        });
    }

    public void enable(final IUmengCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service available");
            }
        });
    }

    public void disable(final IUmengCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
