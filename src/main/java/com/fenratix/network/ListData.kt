/*
 * Page wrapper for list replies: items plus total and current page, both defaulting to 1.
 */
package com.fenratix.network

class ListData<T> {

    @JvmField
    var data: List<T>? = null

    @JvmField
    var total_page: Int = 1

    @JvmField
    var current_page = 1
}
