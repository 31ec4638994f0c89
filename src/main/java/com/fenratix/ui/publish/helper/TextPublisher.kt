/*
 * Publishes text-only posts: there is no view to set up and no media to handle, so it only wraps
 * the form fields in a PublishContent.Text and sends it as a new post or as an edit of an existing
 * one.
 */
package com.fenratix.ui.publish.helper

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.fenratix.bean.publish.BasePublishInfo
import com.fenratix.bean.publish.TextPublishInfo
import com.fenratix.repository.ProductRepository
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.ProgressDialogUtils

class TextPublisher(
    val activity: FragmentActivity,
    val intent: Intent,
    val repository: ProductRepository
) : Publisher {
    override fun initView(publishInfo: BasePublishInfo?) {
    }

    override fun publish(publishContent: PublishContent, publishInfo: BasePublishInfo?) {
        val textContent = (publishContent as PublishContent.Text)
        // An edit copies its id from the TextPublishInfo, whose cast throws for any other type,
        // and submits without the progress dialog that a new post shows and dismisses.
        publishInfo?.let {
            textContent.id = (it as TextPublishInfo).id
            repository.editPublishTextSubmit(textContent) {
                MessageUtils.showMessage(activity, "修改成功")
                activity.finish()
            }
        } ?: let {
            ProgressDialogUtils.show(activity, "发布中")
            repository.publishText(textContent) {
                ProgressDialogUtils.dismiss()
                MessageUtils.showMessage(activity, "发布成功")
                activity.finish()
            }
        }
    }

    override fun generatePublishContent(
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
    ): PublishContent.Text? {
        // Never returns null, so text posts are not checked here before publish.
        return PublishContent.Text(
            longitude,
            latitude,
            address,
            content,
            title,
            mobile,
            i_pay,
            sex,
            identity,
            remark
        )
    }

    override val title: String
        get() = "文字发布"
    /**
     * Left empty because text posts take no camera or gallery results.
     */
    override fun handleMediaResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
