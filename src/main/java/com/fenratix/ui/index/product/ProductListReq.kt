/*
 * Mutable product-list query: only categoryId is required, and page starts at 1.
 */
package com.fenratix.ui.index.product

data class ProductListReq(
        var categoryId: String,
        var location: String? = null,
        var sort: String? = null,
        var city: String? = null,
        var page: Int = 1

)
