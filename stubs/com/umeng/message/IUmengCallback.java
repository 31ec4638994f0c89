/*
 * Stand-in for the Umeng push SDK (a push service, not served): the enable/disable answer.
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
