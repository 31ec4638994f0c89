package com.fenratix.action;

/**
 * BIND_PHONE and QQ_LOGIN reach the default branch of ActionExecutor.execute and do nothing.
 */
public enum Action {
    CALL,           //打电话
    ONLINE_SERVICE, //在线客服
    LOGIN, //登陆
    BIND_PHONE, //绑定手机号
    QQ_LOGIN,
    PHONE_LOGIN,
    WECHAT_LOGIN
}
