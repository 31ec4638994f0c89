/*
 * Binds identity beans into grid cells that show an icon, a title and a check mark, and toggles a
 * bean's check on each tap. Selection state lives in the beans themselves, so selected reflects
 * every toggle made through this adapter.
 */
package com.fenratix.ui.publish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.bean.IdentityBean

class IdentitySelectionAdapter(val data: List<UiIdentityBean>) :
    RecyclerView.Adapter<IdentitySelectionHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IdentitySelectionHolder {
        return IdentitySelectionHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_identity,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: IdentitySelectionHolder, position: Int) {
        holder.itemView.let { v ->
            data[position].let { d ->
                var iconIndex = d.identityBean.id - 1
                if (iconIndex < identityDrawables.size) {
                    v.findViewById<ImageView>(R.id.item_identity_iv)
                        .setImageResource(identityDrawables[iconIndex])
                } else {
                    // Recycled holders would otherwise keep the icon from a previous cell.
                    v.findViewById<ImageView>(R.id.item_identity_iv).setImageDrawable(null)
                }
                v.findViewById<TextView>(R.id.item_identity_tv).text = d.identityBean.title
                if (d.isChecked) {
                    v.findViewById<ImageView>(R.id.item_identity_iv_checked).visibility = View.VISIBLE
                } else {
                    v.findViewById<ImageView>(R.id.item_identity_iv_checked).visibility = View.GONE
                }
                v.setOnClickListener {
                    d.isChecked = !d.isChecked
                    // Rebinds every cell so the check mark follows the flipped flag.
                    notifyDataSetChanged()
                }
            }
        }
    }

    val selected: List<IdentityBean> get() = data.filter { it.isChecked }.map { it.identityBean }
}
