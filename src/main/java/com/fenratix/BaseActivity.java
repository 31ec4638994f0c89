/*
 * Base activity for the app's screens. It tells the push agent that the app has started, then
 * records an EnterForeground event on each resume and an EnterBackground event on each pause.
 */
package com.fenratix;

import android.os.Bundle;

import com.fenratix.utils.EventDataUtilsKt;
import com.umeng.message.PushAgent;
import com.brirelor.com.zeus.library.ui.ZeusBaseActivity;

public abstract class BaseActivity extends ZeusBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This runs before super.onCreate, so the push agent hears of the start before the parent
        // class sets up the screen.
        PushAgent.getInstance(BaseActivity.this).onAppStart();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventDataUtilsKt.eventData("EnterForeground", "0");
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventDataUtilsKt.eventData("EnterBackground", "0");
    }
}
