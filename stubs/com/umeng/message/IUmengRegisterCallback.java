/*
 * Stand-in for the Umeng push SDK (a push service, not served): the registration answer.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
