/*
 * Serializable id-and-title pair that can be passed through intents or bundles.
 */
package com.fenratix.bean

import java.io.Serializable

data class CarLongBean(
    val id: Int,
    val title: String
): Serializable
