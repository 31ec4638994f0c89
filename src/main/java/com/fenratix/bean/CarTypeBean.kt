/*
 * Serializable record of just an id and a title, passable in intents.
 */
package com.fenratix.bean

import java.io.Serializable

data class CarTypeBean(
    val id:Int,
    val title:String
): Serializable
