package com.fenratix.bean

import java.io.Serializable

/*
* 描述：地址选择功能各种类POJO 源码
*/
//地址选择的POJO
data class PositionBean(
    val longitude:Double,
    val latitude: Double,
    val name:String,
    val address:String?
) : Serializable
