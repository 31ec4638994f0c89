/*
 * Search request holding the query, an optional location and a page starting at 1.
 */
package com.fenratix.ui.index

class SearchReq(var q: String, var location: String?, var page: Int = 1)
