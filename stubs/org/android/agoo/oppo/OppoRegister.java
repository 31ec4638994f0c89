/*
 * Stand-in for a phone maker's push register of the Umeng push SDK (a push service, not served):
 * registration is accepted and fails, so no message arrives; the failure goes to the log.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.i("OppoRegister", "vendor push registration failed: no push service available");
    }
}
