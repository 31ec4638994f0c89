package com.fenratix.bean

import java.io.Serializable

/*
* 描述：用车类型
*/

data class UseCarTypeBean(
    //后台数据id
    val id:Int,
    val title: String,
):Serializable
