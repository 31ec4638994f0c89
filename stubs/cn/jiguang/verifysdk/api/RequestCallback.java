/*
 * Stand-in for the JVerification one-key login SDK (a sign-in service, not rebuilt): a result
 * callback.
 */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
