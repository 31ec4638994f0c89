/*
 * Shows three reminder switches (chat, system, subscribe) whose state lives in GlobalConfig. On
 * every resume each switch is first set from its stored value, and then its change listener is
 * attached. Each listener saves the new value and shows a confirmation message through
 * MessageUtils. The subscribe and system listeners also open or close push through PushHelper.
 */
package com.fenratix.ui.person.reminder

import android.widget.Switch

import com.fenratix.BaseActivity
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.push.PushHelper
import com.fenratix.utils.MessageUtils

class ReminderSwitchActivity : BaseActivity() {

    override fun onCreate() {
        setContentView(R.layout.activity_reminder_switch)
    }

    override fun initView() {
        setTitle("消息提醒开关")
        enableNavigation()
    }

    override fun onResume() {
        super.onResume()
        // The values are read again on every resume, so the switches always match the current
        // GlobalConfig values.
        findViewById<Switch>(R.id.reminder_switch_chat).isChecked = GlobalConfig.getChatReminder()
        findViewById<Switch>(R.id.reminder_switch_system).isChecked = GlobalConfig.getSystemReminder()
        findViewById<Switch>(R.id.reminder_switch_subscribe).isChecked = GlobalConfig.getSubscribeReminder()
        // Listeners are attached only after the isChecked assignments, so on the first resume
        // setting the initial values does not run the handlers.
        findViewById<Switch>(R.id.reminder_switch_chat).setOnCheckedChangeListener { _, isChecked ->
            GlobalConfig.setChatReminder(isChecked)
            MessageUtils.showMessage(this, if (isChecked) "已打开聊天消息提醒" else "已关闭聊天消息提醒")
        }
        findViewById<Switch>(R.id.reminder_switch_subscribe).setOnCheckedChangeListener { _, isChecked ->
            GlobalConfig.setSubscribeReminder(isChecked)
            // Both the subscribe and system switches drive PushHelper: switching either on opens
            // push, and push closes only once both are off.
            if (isChecked) PushHelper.openPush() else if (!GlobalConfig.getSystemReminder()) PushHelper.closePush()
            MessageUtils.showMessage(this, if (isChecked) "已打开订阅消息提醒" else "已关闭订阅消息提醒")
        }
        findViewById<Switch>(R.id.reminder_switch_system).setOnCheckedChangeListener { _, isChecked ->
            GlobalConfig.setSystemReminder(isChecked)
            // This mirrors the subscribe handler. For example, turning system off while subscribe
            // is still on leaves push open.
            if (isChecked) PushHelper.openPush() else if (!GlobalConfig.getSubscribeReminder()) PushHelper.closePush()
            MessageUtils.showMessage(this, if (isChecked) "已打开系统消息提醒" else "已关闭系统消息提醒")
        }
    }
}
