/*
 * Gates actions behind login: a null GlobalConfig.userInfo fires the LOGIN action and returns
 * false, otherwise it returns true.
 */
package com.fenratix.utils

import android.content.Context

import com.fenratix.GlobalConfig
import com.fenratix.action.Action
import com.fenratix.action.ActionExecutor

object PermissionManager {
    fun isUserLoginWithAction(context: Context): Boolean {
        if (GlobalConfig.userInfo == null) {
            ActionExecutor.execute(Action.LOGIN, context, null)
            return false
        }
        return true
    }
}
