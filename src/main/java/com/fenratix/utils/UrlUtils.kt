/*
 * Opens a URL in the app's WebViewActivity or through an external ACTION_VIEW intent, and does
 * nothing for a null or blank URL.
 */
package com.fenratix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenratix.WebViewActivity

fun urlOpen(context: Context, url: String?, inApp: Boolean) {

	if (url.isNullOrBlank()) return

	if (inApp) {
		WebViewActivity.start(context, url, true)
	} else {
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse(url)

		context.startActivity(intent)
	}
}
