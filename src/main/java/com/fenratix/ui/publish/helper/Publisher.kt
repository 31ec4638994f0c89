/*
 * Defines the steps a publish screen calls on a Publisher, one per content type: set up the view,
 * build content from the form, send it, and take camera or gallery results.
 */
package com.fenratix.ui.publish.helper

import android.content.Intent
import com.fenratix.bean.publish.BasePublishInfo

/**
 * Publishes one type of content: text, image or video.
 */
interface Publisher {

    fun initView(publishInfo: BasePublishInfo?)

    /**
     * A non-null publishInfo means the post already exists and is edited.
     */
    fun publish(publishContent: PublishContent, publishInfo: BasePublishInfo?)

    fun handleMediaResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun generatePublishContent(
        longitude: String,
        latitude: String,
        address: String,
        content: String,
        title: String,
        mobile: Long,
        i_pay: Int?,
        sex: Int?,
        identity: IntArray?,
        remark: String?
    ): PublishContent?

    val title: String
}
