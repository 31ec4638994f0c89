/*
 * Displays a fixed list of product entries in a RecyclerView, inflating one item layout per row
 * and filling it from the matching GoodSourceInfo at bind time. Binding sets the text fields, a
 * masked contact line, a dial button that uses the unmasked number, a row tap that opens the
 * detail screen, and the visibility of an operations row. Because showOperations is a var read
 * during binding, changing it affects only rows bound afterwards.
 */
package com.fenratix.ui.index.product

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.product.GoodSourceInfo
import com.fenratix.ui.index.GoodSourceMessageHolder
import com.fenratix.utils.MessageUtils

/**
 * 产品item
 */
class GoodSourceAdapter(val data: List<GoodSourceInfo>, var showOperations: Boolean = false) : RecyclerView.Adapter<GoodSourceMessageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodSourceMessageHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_good_source, parent, false)
        return GoodSourceMessageHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GoodSourceMessageHolder, position: Int) {
        val goodSourceInfo = data[position]
        holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_title).text = goodSourceInfo.title
        holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_subtitle).text = goodSourceInfo.subTitle
        holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_desc).text = goodSourceInfo.desc
        holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_time).text = goodSourceInfo.submitTime
        val mobile = goodSourceInfo.mobile.toString()
        // 隐藏手机号前7位
        val maskedMobile = if (mobile.length >= 7) mobile.replaceRange(0, 7, "*******") else mobile
        // With a mobile of 13812345678 this shows "contact | *******5678"; values shorter than 7
        // characters appear unmasked.
        holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_contact).text = "${goodSourceInfo.contact} | $maskedMobile"
        holder.itemView.findViewById<ImageView>(R.id.item_good_source_iv_call).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The dialer gets the full number, not the masked one; ACTION_DIAL opens the dialer
            // without placing the call.
            intent.data = Uri.parse("tel:${goodSourceInfo.mobile}")
            holder.itemView.context.startActivity(intent)
        }
        holder.itemView.setOnClickListener {
            // 确保id是有效的
            val supplyGoodsId = goodSourceInfo.id
            // A null or blank id stops here with a message, so the detail screen is never opened
            // without an id.
            if (supplyGoodsId.isNullOrBlank()) {
                MessageUtils.showMessage(holder.itemView.context, "产品id不合法，请联系后台服务")
                return@setOnClickListener
            }
            // 前往产品详情
            GoodSourceDetailActivity.startIntent(holder.itemView.context, supplyGoodsId, GlobalConfig.location)
        }
        // Both branches set visibility because recycled holders keep the previous row's state.
        if (showOperations) {
            holder.itemView.findViewById<LinearLayout>(R.id.item_good_source_rl_operations).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.item_good_source_rl_operations).visibility = View.GONE
        }
    }
}
