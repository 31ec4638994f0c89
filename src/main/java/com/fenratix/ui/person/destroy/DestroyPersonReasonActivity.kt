/*
 * Collects the reason for deleting the account and submits it through
 * UserRepository.destroyPerson. The reason is the text of the checked radio button, or the free
 * text typed for the other option. When the deletion callback runs, it clears the stored user info
 * and push token and calls PermissionManager with this screen. It then closes both this activity
 * and PersonInformationActivity.
 */
package com.fenratix.ui.person.destroy

import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.push.PushHelper
import com.fenratix.repository.UserRepository
import com.fenratix.ui.person.update_person_info.PersonInformationActivity
import com.fenratix.utils.PermissionManager

class DestroyPersonReasonActivity : BaseActivity() {
    private lateinit var userRepository: UserRepository

    override fun onCreate() {
        setContentView(R.layout.activity_destroy_person_reason)
        userRepository = UserRepository(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        enableNavigation()
        loadView()
    }

    fun loadView() {
        setTitle("注销账号原因")

        findViewById<EditText>(R.id.ac_destroy_person_reason_et_other).setText("")
        // Tapping the free-text box selects the other option, so that the typed text is what gets
        // submitted.
        findViewById<EditText>(R.id.ac_destroy_person_reason_et_other).setOnClickListener() {
            findViewById<RadioButton>(R.id.ac_destroy_person_reason_rb_other).isChecked = true
        }

        findViewById<Button>(R.id.ac_destroy_person_reason_bt).setOnClickListener {
            val reason: String

            // With nothing checked the RadioGroup reports -1, which reaches the else branch and
            // submits an empty reason.
            reason = when (findViewById<RadioGroup>(R.id.ac_destroy_person_reason_rg).checkedRadioButtonId) {
                R.id.ac_destroy_person_reason_rb_safe -> {
                    findViewById<RadioButton>(R.id.ac_destroy_person_reason_rb_safe).text as String
                }
                R.id.ac_destroy_person_reason_rb_surplus -> {
                    findViewById<RadioButton>(R.id.ac_destroy_person_reason_rb_surplus).text as String
                }
                R.id.ac_destroy_person_reason_rb_use -> {
                    findViewById<RadioButton>(R.id.ac_destroy_person_reason_rb_use).text as String
                }
                R.id.ac_destroy_person_reason_rb_phone -> {
                    findViewById<RadioButton>(R.id.ac_destroy_person_reason_rb_phone).text as String
                }
                R.id.ac_destroy_person_reason_rb_other -> {
                    // The typed text is used as it is and is empty when the box was left blank.
                    findViewById<EditText>(R.id.ac_destroy_person_reason_et_other).text.toString()
                }
                else -> {
                    ""
                }
            }
            userRepository.destroyPerson(reason) {
                Toast.makeText(this@DestroyPersonReasonActivity, "注销账号成功", Toast.LENGTH_LONG)
                    .show()
                // User info and the push token are cleared only inside this callback, so they stay
                // set until destroyPerson calls back.
                GlobalConfig.clearUserInfo()
                PushHelper.clearToken()
                PermissionManager.isUserLoginWithAction(this)
                this@DestroyPersonReasonActivity.finish()
                // PersonInformationActivity is closed as well, so neither screen stays behind
                // after the account is deleted.
                PersonInformationActivity.closeActivity()
            }
        }
    }
}
