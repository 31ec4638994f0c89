/*
 * Stand-in for the Umeng push SDK (a push service, not served): a push message; none arrives.
 */
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
}
