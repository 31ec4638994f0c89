package com.fenratix.bean

/*
* 描述：电话接口
*/

 data class ServiceCall(val phone: Long)
