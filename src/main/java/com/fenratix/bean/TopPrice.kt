package com.fenratix.bean

/*
* 描述：最高价
*/

data class TopPrice(
    val city: Double,
    val country: Double,
)
