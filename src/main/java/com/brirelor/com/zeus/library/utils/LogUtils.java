/*
 * Sends debug and error messages to Android's log under one shared tag, skipping null or empty
 * messages instead of logging them.
 */
package com.brirelor.com.zeus.library.utils;

import android.text.TextUtils;
import android.util.Log;

public  class LogUtils {
    private  static  final String  TAG = "LogUtils";
    public static  void d(String msg){
        if (!TextUtils.isEmpty(msg)){
            Log.d(TAG,msg);
        }
    }
    public static  void e(String msg){
        if (!TextUtils.isEmpty(msg)){
            Log.e(TAG,msg);
        }
    }
}
