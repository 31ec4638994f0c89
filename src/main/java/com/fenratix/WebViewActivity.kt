/*
 * Shows one web page in a CustomWebView, set up from intent extras that the companion's start
 * functions write. onCreate inflates the layout, enables navigation and sets the optional title,
 * while initView installs a client and settings and then loads the url. With the launcher flag
 * set, both navigation and the back key open MainActivity and finish this screen.
 */
package com.fenratix

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fenratix.ui.view.CustomWebView

/**
 * Description: webview
 */

class WebViewActivity : BaseActivity() {
    /**
     * Lazy lookup, so it must first be read after setContentView or findViewById finds no view.
     */
    private val webView by lazy {
        findViewById<CustomWebView>(R.id.web_view)
    }

    private val isToLauncher by lazy {
        intent.getBooleanExtra("launcher", false)
    }

    private val url: String? by lazy {
        intent.getStringExtra("url")
    }
    companion object {
        /**
         * Writes the extras that the lazy fields and onCreate read back.
         */
        fun start(context: Context, url: String,launcher:Boolean=false, title: String? = null) = context.startActivity(
            Intent(context, WebViewActivity::class.java)
                .putExtra("launcher", launcher)
                .putExtra("title", title)
                .putExtra("url", url))
        fun start(context: Context, url: String, title: String) = start(context, url, false, title)
    }
    override fun initView() {
        webView.webViewClient= object : WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        webView.settings.run {
            javaScriptEnabled=true
            useWideViewPort=true
            loadWithOverviewMode=true
            domStorageEnabled=true
            loadsImagesAutomatically = true // 支持自动加载图片
        }
        // Throws if the activity was started without a "url" extra.
        webView.loadUrl(url!!)
    }

    override fun onCreate() {
        setContentView(R.layout.activity_web_view)
        enableNavigation()
        intent.getStringExtra("title")?.let { setTitle(it) }
        if (isToLauncher) {
            customNavigation {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only in launcher mode, and every other case gets the default handling.
        if (isToLauncher && keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
