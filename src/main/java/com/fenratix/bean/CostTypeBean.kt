/*
 * Serializable id-and-title record that can travel in intent extras or bundles.
 */
package com.fenratix.bean

import java.io.Serializable

data class CostTypeBean(
    val id:Int,
    val title:String
): Serializable
