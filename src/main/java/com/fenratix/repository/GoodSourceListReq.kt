/*
 * Paged list query with nullable from and to filters and a page number that defaults to 1.
 */
package com.fenratix.repository

data class GoodSourceListReq(
    var from: String?,
    var to: String?,
    var page: Int = 1
)
