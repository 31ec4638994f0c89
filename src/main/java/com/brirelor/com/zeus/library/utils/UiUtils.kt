package com.brirelor.com.zeus.library.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object UiUtils {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun hideSoftKeyboard(context: Context, views: List<View>) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        views.forEach { manager.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
