/*
 * Stand-in for the JVerification one-key login SDK (a sign-in service, not rebuilt): a click on a
 * custom view of the auth page, which never opens.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
