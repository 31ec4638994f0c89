/*
 * Posts notifications that open MainActivity when tapped. sendNotification uses a channel-based
 * builder on Android O and later and a compat builder on older versions. Each post gets an id from
 * a counter kept per instance.
 */
package com.fenratix.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.fenratix.MainActivity
import com.fenratix.R

/**
 * android通知工具类
 */

@RequiresApi(api = Build.VERSION_CODES.N)
class NotificationUtils(context: Context?) : ContextWrapper(context) {

    companion object {
        /**
         * The same id is used to create the channel and to build notifications on O and later, so
         * the two always match.
         */
        const val id = "channel_mengqin_id"
        const val name = "channel_mengqin_name"
    }

    private var manager: NotificationManager? = null
    /**
     * Incremented before each post, so the first id is 1; a new instance starts again at 1 and its
     * posts replace earlier ones with the same id.
     */
    private var notificationId = 0


    /**
     * Looks the manager up once and caches it for later calls.
     */
    private fun getManager(): NotificationManager {
        if (manager == null) {
            manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager!!
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel() {
        // Creating a channel whose id already exists does not reset its importance, so calling
        // this before every post is harmless.
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
        getManager().createNotificationChannel(channel)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun getChannelNotification(title: String?, content: String?): Notification.Builder {
        return Notification.Builder(applicationContext, id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(createIntent())
                .setAutoCancel(true)
    }

    /**
     * Used below Android O, where notifications have no channel.
     */
    fun getNotification_25(title: String?, content: String?): NotificationCompat.Builder {
        return NotificationCompat.Builder(applicationContext)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(createIntent())
                .setAutoCancel(true)
    }

    fun sendNotification(title: String?, content: String?) {
        notificationId++
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
            val notification = getChannelNotification(title, content).build()
            getManager().notify(notificationId, notification)
        } else {
            val notification = getNotification_25(title, content).build()
            getManager().notify(notificationId, notification)
        }
    }


    private fun createIntent(): PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears any existing task and starts MainActivity fresh when the
        // notification is tapped.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 is shared, so every notification from this class resolves to the same
        // PendingIntent.
        return PendingIntent.getActivity(this, 0, intent, 0)
    }

}
