/*
 * Message base class holding only an integer type code, set at construction.
 */
package com.fenratix.bean.message;

public class BaseMessage {
    public int msgType;

    public BaseMessage(int msgType){
        this.msgType = msgType;
    }
}
