/*
 * Binds each MyContact to a row with a circular avatar, a name, a time and a title. The list is
 * held by reference, so its owner changes it and then notifies this adapter.
 */
package com.fenratix.ui.person.my_contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenratix.R
import com.fenratix.bean.MyContact

class MyContactAdapter(private val data: List<MyContact>) : RecyclerView.Adapter<MyContactAdapter.MyContactHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyContactHolder {
        return MyContactHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_contact, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MyContactHolder, position: Int) {
        val bean = data[position]
        with(holder.itemView) {
            // The request is tied to this row's view, and ic_default is shown if loading the
            // avatar fails.
            Glide.with(this)
                    .load(bean.avatar)
                    .error(R.drawable.ic_default)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.item_my_contact_iv_avatar))
            // The name view is filled from the contract field.
            findViewById<TextView>(R.id.item_my_contact_tv_name).text = bean.contract
            findViewById<TextView>(R.id.item_my_contact_tv_time).text = bean.time
            findViewById<TextView>(R.id.item_my_contact_tv_title).text = bean.title
        }
    }

    class MyContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
