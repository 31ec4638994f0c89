package com.fenratix.bean

/*
* 描述：发布界面的数据类源码
*/

data class PublishBean(
    val pic: String?, val content: String,
    var place: String,
    var distance: String?=null,
    var time: String?,
    var isSelected: Boolean? = null,
    var showOperations: Boolean = false,
)
