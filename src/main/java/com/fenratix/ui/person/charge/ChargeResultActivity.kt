/*
 * Confirms a successful top-up. The return button broadcasts a "success_charge" intent before
 * closing the screen.
 */
package com.fenratix.ui.person.charge

import android.content.Intent
import android.widget.Button

import com.fenratix.BaseActivity
import com.fenratix.R

class ChargeResultActivity : BaseActivity() {
    override fun onCreate() {
        setContentView(R.layout.activity_charge_result)
    }

    override fun initView() {
        enableNavigation()
        setTitle("充值成功")
        findViewById<Button>(R.id.ac_charge_result_bt_return).setOnClickListener {
            sendBroadcast(Intent("success_charge"))
            finish()
        }
    }
}
