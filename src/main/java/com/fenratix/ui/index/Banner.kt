/*
 * Container that holds a list of BannerItem entries in its banner property.
 */
package com.fenratix.ui.index

data class Banner(val banner: List<BannerItem>)
