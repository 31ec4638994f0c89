/*
 * Pairs a string type with an untyped payload. The no-argument constructor leaves both fields
 * null.
 */
package com.fenratix.bean.message;

public class SystemMessage {

    public String type;
    public Object payload;

    public SystemMessage(){}

    public SystemMessage(String type, Object payload){
        this.type = type;
        this.payload = payload;
    }
}
