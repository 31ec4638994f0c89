/*
 * Picks the Publisher from the intent's "publishType" extra: 1 gives images, 2 video, and anything
 * else, including a missing extra read as 0, gives text.
 */
package com.fenratix.ui.publish.helper

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.fenratix.repository.ProductRepository

class PublisherProvider {
    fun getPublisher(activity: FragmentActivity, intent: Intent): Publisher {
        val productRepository = ProductRepository(activity)
        return when (intent.getIntExtra("publishType", 0)) {
            1 -> ImagePublisher(activity, intent, productRepository)
            2 -> VideoPublisher(activity, intent, productRepository)
            else -> TextPublisher(activity, intent, productRepository)
        }
    }
}
