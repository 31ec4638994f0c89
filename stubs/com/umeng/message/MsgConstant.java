/*
 * Stand-in for the Umeng push SDK (a push service, not served): the notification setting the app
 * passes.
 */
package com.umeng.message;

public final class MsgConstant {
    public static final int NOTIFICATION_PLAY_SDK_ENABLE = 1;

    private MsgConstant() {
    }
}
