/*
 * Stand-in for the JVerification one-key login SDK (a sign-in service, not rebuilt): the login
 * answer.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
