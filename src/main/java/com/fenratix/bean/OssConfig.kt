/*
 * Bundles access keys, a security token, two expiry values, a bucket name and per-kind path
 * prefixes.
 */
package com.fenratix.bean

data class OssConfig(
    val access_key_id: String,
    val access_key_secret: String,
    val security_token: String,
    val expiration: String,
    val prefix_path:PrefixPath,
    val bucket_name:String,
    val token_expire_time: Long

)
