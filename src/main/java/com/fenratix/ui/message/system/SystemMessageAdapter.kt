/*
 * Binds each system message to one item_system_message row, choosing from the message type which
 * of title, content, image and divider are shown. A text message shows its payload string under a
 * fixed title, a picture shows only the image loaded from its payload, and an article reads its
 * title, description, picture and link from a map payload. Because rows are recycled, each bind
 * first resets the click listener and the divider, and then the type branch sets the rest. The
 * adapter reads the caller's list directly and never changes it, so the caller must notify it
 * after changing that list.
 */
package com.fenratix.ui.message.system

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import com.fenratix.R
import com.fenratix.bean.message.SystemMessage
import kotlinx.android.synthetic.main.item_system_message.view.*

class SystemMessageAdapter(val data: List<SystemMessage>) : RecyclerView.Adapter<SystemMessageAdapter.SystemMessageHolder>() {
    class SystemMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SystemMessageHolder {
        return SystemMessageHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_system_message, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: SystemMessageHolder, position: Int) {
        val item = data[position]
        val itemView = holder.itemView
        // A recycled row drops the previous article's link and gets its divider back.
        itemView.setOnClickListener(null)
        itemView.item_system_message_line.visibility = View.VISIBLE
        // Only text, pic and article are handled; any other type keeps the title, content and
        // image state left by the previous bind, with just the reset above applied.
        when (item.type) {
            "text" -> {
                itemView.item_system_message_tv_title.visibility = View.VISIBLE
                itemView.item_system_message_tv_content.visibility = View.VISIBLE
                itemView.item_system_message_iv_msg.visibility = View.GONE
                itemView.item_system_message_tv_title.text = "系统消息"
                // A payload that is not a String throws ClassCastException here, and a null
                // payload leaves the content empty.
                itemView.item_system_message_tv_content.text = item.payload as String?
            }
            "pic" -> {
                itemView.item_system_message_tv_title.visibility = View.GONE
                itemView.item_system_message_tv_content.visibility = View.GONE
                itemView.item_system_message_iv_msg.visibility = View.VISIBLE
                // Pictures are drawn without the divider; the reset before this branch turns it
                // back on when the row is later reused for another type.
                itemView.item_system_message_line.visibility = View.GONE

                Glide.with(itemView)
                    .load(item.payload as String?)
                    .error(R.drawable.ic_default)
                    .centerCrop()
                    .into(itemView.item_system_message_iv_msg)
            }
            "article" -> {
                itemView.item_system_message_tv_title.visibility = View.VISIBLE
                itemView.item_system_message_tv_content.visibility = View.VISIBLE
                itemView.item_system_message_iv_msg.visibility = View.VISIBLE

                // Gson represents a JSON object read into an untyped field as a LinkedTreeMap,
                // which is why article payloads are cast to it; a missing key yields null, so that
                // field shows empty.
                val payload = item.payload as LinkedTreeMap<String, String>

                itemView.item_system_message_tv_title.text = payload["title"]
                itemView.item_system_message_tv_content.text = payload["description"]

                // A null or unloadable picurl shows ic_default instead of an image.
                Glide.with(itemView)
                    .load(payload["picurl"])
                    .error(R.drawable.ic_default)
                    .centerCrop()
                    .into(itemView.item_system_message_iv_msg)

                // Only article rows are clickable, because every bind clears the listener before
                // this branch sets a new one for the current item's payload.
                itemView.setOnClickListener {
                    // The URL is read when the row is tapped and opened in whichever app handles
                    // ACTION_VIEW for it. An article without a URL, or one no app opens, stays put.
                    val url = payload["url"] ?: return@setOnClickListener
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        itemView.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
        }
    }
}
