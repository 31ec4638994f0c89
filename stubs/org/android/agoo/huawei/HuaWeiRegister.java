/*
 * Stand-in for a phone maker's push register of the Umeng push SDK (a push service, not served):
 * registration is accepted and fails, so no message arrives; the failure goes to the log.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application context) {
        Log.i("HuaWeiRegister", "vendor push registration failed: no push service available");
    }
}
