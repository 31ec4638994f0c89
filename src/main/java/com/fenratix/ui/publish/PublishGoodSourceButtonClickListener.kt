/*
 * Handles the publish button: it reads form fields and the selections held on
 * PublishGoodSourceActivity, then checks them in a fixed order. The first failing check shows a
 * Toast and returns, so nothing is sent. Once all checks pass, the data goes to
 * GoodSourceRepository. If the activity holds goodSourcePublishInfo, the edit call is made with
 * that id; otherwise a new publish is made, which also sends genderType and identity. Both success
 * callbacks finish the activity.
 */
package com.fenratix.ui.publish

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.repository.GoodSourceRepository
import com.fenratix.utils.MessageUtils

internal class PublishGoodSourceButtonClickListener(
    private val activity: PublishGoodSourceActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The repository is created on the first click and kept on the activity, so later clicks
        // reuse it.
        if (activity.goodSourceRepository == null) {
            activity.goodSourceRepository = GoodSourceRepository(activity)
        }
        var identity = activity.selectedIdentityList
        // An empty or null selection passes only when the logged-in user has at least one
        // identity; a missing user counts as an empty list.
        if (identity == null || identity.isEmpty()) {
            // Fall back to the identities of the logged-in user
            val userIdentity = GlobalConfig.userInfo?.identity ?: arrayListOf()
            if (userIdentity.isEmpty()) {
                Toast.makeText(activity, "身份不能为空", Toast.LENGTH_SHORT).show()
                return
            }
        }
        identity = activity.selectedIdentityList
        val name = activity.findViewById<EditText>(R.id.ac_publish_good_source_et_last_name)

        if (TextUtils.isEmpty(name.text.toString())) {
            Toast.makeText(activity, "姓氏不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val lastName = activity.findViewById<EditText>(R.id.ac_publish_good_source_et_last_name).text.toString()
        // 1 when male is checked, 2 when female is checked, 0 when neither is.
        val genderType =
            if (activity.findViewById<RadioButton>(R.id.ac_publish_good_source_rb_male).isChecked) {
                1
            } else if (activity.findViewById<RadioButton>(R.id.ac_publish_good_source_rb_female).isChecked) {
                2
            } else 0
        // Empty text, non-digits (for example "138 0000") or a value beyond Long's range give
        // null. The return inside run exits onClick itself.
        var phone = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_phone).text.toString().toLongOrNull() ?: run {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }

        if (activity.sourceSelectedProvince == null || activity.sourceSelectedCity == null || activity.sourceSelectedCounty == null) {
            Toast.makeText(activity, "始发地不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        // Joins the three ids with commas and no spaces: ids 11, 1101 and 110101 give
        // "11,1101,110101".
        val sourcePos = "${activity.sourceSelectedProvince?.id},${activity.sourceSelectedCity?.id},${activity.sourceSelectedCounty?.id}"


        if (activity.targetSelectedProvince == null || activity.targetSelectedCity == null || activity.targetSelectedCounty == null) {
            Toast.makeText(activity, "目的地不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val targetPos = "${activity.targetSelectedProvince?.id},${activity.targetSelectedCity?.id},${activity.targetSelectedCounty?.id}"

        if (activity.useCarTypeSelected == null) {
            Toast.makeText(activity, "车型不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // The null check above guarantees that this assertion succeeds.
        val useCarType = activity.useCarTypeSelected!!.id

        if ((activity.carLongSelected ?: arrayListOf()).isEmpty()) {
            Toast.makeText(activity, "车长不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // joinToString's default separator is ", ", so ids 3 and 5 give "3, 5". This differs from
        // the position strings.
        val carLength = activity.carLongSelected?.map { it.id }?.joinToString()

        if ((activity.carTypeSelected ?: arrayListOf()).isEmpty()) {
            Toast.makeText(activity, "车型不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val carType = activity.carTypeSelected?.map { it.id }?.joinToString()

        // At least one of weight and volume must be filled; a field left empty is later sent as
        // null.
        if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.ac_publish_good_source_et_weight).text.toString()) &&
            TextUtils.isEmpty(activity.findViewById<EditText>(R.id.ac_publish_good_source_et_volume).text.toString())
        ) {
            Toast.makeText(activity, "重量和提及至少存在一样", Toast.LENGTH_SHORT).show()
            return
        }

        val weight =
            if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.ac_publish_good_source_et_weight).text.toString())) {
                activity.findViewById<EditText>(R.id.ac_publish_good_source_et_weight).text.toString()
            } else null

        val volume =
            if (!TextUtils.isEmpty(activity.findViewById<EditText>(R.id.ac_publish_good_source_et_volume).text.toString())) {
                activity.findViewById<EditText>(R.id.ac_publish_good_source_et_volume).text.toString()
            } else null

        // The fields from here down are not validated and are passed as they are, nulls and empty
        // strings included.
        val departureTime = activity.selectedTime

        val handlingType = activity.selectedHandlingType?.id

        val goodsTitle = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_good_title).text.toString()

        val paymentType = activity.findViewById<TextView>(R.id.ac_publish_good_source_et_payment).text.toString()

        val freight = activity.selectedFeeAmount

        val billingMode = activity.selectedFeeUnit?.id

        val remark = activity.findViewById<EditText>(R.id.ac_publish_good_source_et_comment).text.toString()

        // Existing publish info switches from creating a new entry to editing that entry by its
        // id.
        if (activity.goodSourcePublishInfo != null) {
            activity.goodSourceRepository?.editPublishGoodSourceSubmit(
                activity.goodSourcePublishInfo!!.id,
                sourcePos, targetPos, useCarType, carLength!!, carType!!, weight, volume, handlingType, freight, billingMode,
                goodsTitle, departureTime, paymentType, remark, lastName, phone
            ) {
                // Only the edit path shows a confirmation message before it closes the screen.
                MessageUtils.showMessage(activity, "修改成功")
                activity.finish()
            }
        } else {
            activity.goodSourceRepository?.publishGoodSource(sourcePos, targetPos, useCarType, carLength!!, carType!!, weight, volume,
                handlingType, freight, billingMode, goodsTitle, departureTime, paymentType, remark, genderType, identity,
                lastName, phone) {
                activity.finish()
            }
        }

    }
}
