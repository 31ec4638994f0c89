/*
 * Each constant carries a string value, and WECHAT's value is "wxpay".
 */
package com.fenratix.repository

enum class  PaymentMethod(val value: String) {
    ALIPAY("alipay"),
    WECHAT("wxpay")
}
