/*
 * Shows a title and body text passed in as intent extras. Callers launch it through startIntent,
 * which writes the "title" and "content" extras. initView later reads those extras into the
 * toolbar title and two text views.
 */
package com.fenratix.ui.person

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.fenratix.BaseActivity
import com.fenratix.R

class TextActivity : BaseActivity() {

    val titleExtra by lazy { intent.getStringExtra("title") }
    val content by lazy { intent.getStringExtra("content") }

    override fun initView() {
        enableNavigation()
        // The !! throws when the "title" extra is absent, so any launch that bypasses startIntent
        // must still supply that extra.
        setTitle(titleExtra!!)
        findViewById<TextView>(R.id.ac_title).text = titleExtra
        findViewById<TextView>(R.id.ac_content).text = content
    }

    override fun onCreate() {
        setContentView(R.layout.activity_text)
    }

    companion object {
        fun startIntent(context: Context, title: String, content: String) {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)

            context.startActivity(intent)
        }
    }
}
