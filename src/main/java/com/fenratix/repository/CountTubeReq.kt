/*
 * Mutable request data: an image string, a rectangle given as x, y, w and h, and optional
 * descriptive fields, all with defaults.
 */
package com.fenratix.repository

data class CountTubeReq(
    var image: String = "",
    var x: Int = 0,
    var y: Int = 0,
    var w: Int = 0,
    var h: Int = 0,
    var title: String? = "",
    var length: Double? = 0.0,
    var comment: String? = null,
    var type: Int = 1,
    var time: String? = null,
    var count: Int? = 0
)
