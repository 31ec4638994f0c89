/*
 * Stand-in for the JVerification one-key login SDK (a sign-in service, not rebuilt): events of the
 * auth page, which never opens.
 */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
