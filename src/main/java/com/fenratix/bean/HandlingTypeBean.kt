/*
 * Immutable id-and-title pair, Serializable so it can travel inside GoodSourceParam.
 */
package com.fenratix.bean

import java.io.Serializable

data class HandlingTypeBean (
    val id:Int,
    val title:String
):Serializable
