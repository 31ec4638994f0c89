/*
 * Holds separate path prefixes for images, videos and files, nested inside OssConfig.
 */
package com.fenratix.bean

data class PrefixPath(
    val image: String,
    val video: String,
    val file: String
)
