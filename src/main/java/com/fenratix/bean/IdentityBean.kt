/*
 * Immutable id-and-title pair; unlike its neighbours, it does not implement Serializable.
 */
package com.fenratix.bean

data class IdentityBean (
    val id:Int,
    val title:String
)
