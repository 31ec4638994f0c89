/*
 * Holds the order_info string that payWithAlipay in ChargeRepository returns.
 */
package com.fenratix.repository

data class AlipayOrder(
    val order_info: String
)
