/*
 * Binds BlackListBean rows into item_black_list views, showing a circular avatar, name, message,
 * time and a checkbox whose visibility follows isSelected. The adapter only reads the list it is
 * given, so callers change the beans and then notify the adapter themselves.
 */
package com.fenratix.ui.person.black_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenratix.R

class BlackListAdapter(private val data: List<BlackListBean>) :
    RecyclerView.Adapter<BlackListAdapter.BlackListHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlackListHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_black_list, parent, false)
        return BlackListHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BlackListHolder, position: Int) {
        val bean = data[position]
        // A null avatar falls back to the bg_banner drawable, still circle-cropped, so every bind
        // sets an image.
        bean.avatar?.run {
            Glide.with(holder.itemView).load(bean.avatar).circleCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.item_my_contact_iv_avatar))
        } ?: kotlin.run {
            Glide.with(holder.itemView).load(R.drawable.bg_banner).circleCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.item_my_contact_iv_avatar))
        }
        holder.itemView.findViewById<TextView>(R.id.item_my_contact_tv_name).text = bean.name
        holder.itemView.findViewById<TextView>(R.id.item_my_contact_tv_message).text = bean.message
        holder.itemView.findViewById<TextView>(R.id.item_my_contact_tv_time).text = bean.time

        // isSelected has three states: null hides the checkbox, while true or false shows it
        // checked or unchecked.
        bean.isSelected?.let {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_black_list_cb).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_black_list_cb).isChecked = it
        } ?: kotlin.run {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_black_list_cb).visibility =
                View.GONE
        }
    }

    /**
     * Holds no view references, so each bind looks its views up by id.
     */
    class BlackListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
