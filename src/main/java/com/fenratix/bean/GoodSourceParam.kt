/*
 * Groups seven lists, of id-and-title beans or plain strings, into one Serializable data value.
 */
package com.fenratix.bean

import java.io.Serializable

data class GoodSourceParam(
    val use_car_type:List<UseCarTypeBean>,
    val car_long:List<CarLongBean>,
    val car_type:List<CarTypeBean>,
    val handling_type:List<HandlingTypeBean>,
    val payment_type:List<String>,
    val cost_type:List<CostTypeBean>,
    val remark:List<String>

):Serializable
