/*
 * A WebView built on a context from createConfigurationContext with a new Configuration;
 * JvmOverloads supports XML inflation.
 */
package com.fenratix.ui.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

class CustomWebView @JvmOverloads constructor(

    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0

) : WebView(
    context.createConfigurationContext(Configuration()),
    attrs, defStyleAttr, defStyleRes)
