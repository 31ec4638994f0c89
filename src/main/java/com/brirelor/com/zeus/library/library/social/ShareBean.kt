/*
 * Holds a share's url, title, description and image as immutable strings with generated equality
 * and copy.
 */
package com.brirelor.com.zeus.library.library.social

data class ShareBean(val url:String,val title:String,val description:String,val image:String)
