/*
 * Stand-in for the Tencent QQ SDK (a sign-in and sharing app, not served): the answer to a login
 * or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
