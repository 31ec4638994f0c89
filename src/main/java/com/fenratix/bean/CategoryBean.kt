/*
 * Holds two ProductCategory lists, and only the user list may be null.
 */
package com.fenratix.bean

data class CategoryBean(
    val user_category:List<ProductCategory>?,
    val all_category:List<ProductCategory>
)
