/*
 * Pairs an optional image Uri with an optional URL string, both null by default.
 */
package com.fenratix.ui.publish

import android.net.Uri

data class ImageBean(var uri: Uri? = null, var url: String? = null)
