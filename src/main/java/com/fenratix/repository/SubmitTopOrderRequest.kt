/*
 * Mutable request fields: id, city, trade, category and an integer day.
 */
package com.fenratix.repository

data class SubmitTopOrderRequest(
    var id: String,
    var city: String,
    var trade: String,
    var category: String,
    var day: Int
)
