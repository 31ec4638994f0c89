/*
 * Stand-in for the Meizu push receiver of the Umeng push SDK (a push service, not served): no push
 * message is ever broadcast, so it does nothing.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
