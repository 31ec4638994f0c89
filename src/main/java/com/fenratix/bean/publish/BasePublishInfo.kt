package com.fenratix.bean.publish

import com.google.gson.annotations.SerializedName

/**
 * A post as the server returns it for editing (user/auth/product/edit_info); type tells the kind:
 * "text", "image" or "video".
 */
open class BasePublishInfo {
    var type: String = ""
    var id: String? = null
    var content: String? = null
    var remark: String? = null
    @SerializedName("i_pay")
    var iPay: Int = 0
    var address: String = ""
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var mobile: Long = 0
}

class TextPublishInfo : BasePublishInfo()

class ImagePublishInfo : BasePublishInfo() {
    var cdn: String = ""
    var media: List<String> = listOf()
}

class VideoPublishInfo : BasePublishInfo() {
    var cdn: String = ""
    var media: String = ""
}
