/*
 * Opens a PublishCommentDialog titled with the remark label, seeded with the field's current text
 * and goodSourceParam.remark. On confirm, the field's text is replaced and the returned indices
 * are ignored. No dialog opens while goodSourceParam or its remark is null.
 */
package com.fenratix.ui.publish

import android.view.View
import android.widget.EditText
import com.fenratix.R

internal class PublishGoodSourceCommentClickListener(
    private val activity: PublishGoodSourceActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.goodSourceParam?.remark?.let {

            val remark = activity.findViewById<EditText>(R.id.ac_publish_good_source_et_comment).text.toString()

            val listener = object : PublishCommentDialog.DialogListener {
                override fun onSure(text: String, indices: List<Int>) {
                    activity.findViewById<EditText>(R.id.ac_publish_good_source_et_comment).setText(text)
                }
            }
            PublishCommentDialog("备注", remark, it, listener)
                .show(activity.supportFragmentManager, "comment")
        }
    }
}
