/*
 * Turns a list of BaseProductInfo into RecyclerView rows that use one of two layouts: items whose
 * isCallCar flag is true get the good-source layout, and all other items get the publish layout.
 * Each item is wrapped in a WrapperItem that holds its checkbox state. The bind code reads and
 * writes that state, and getSelected, getUnSelected and setAllSelected query or reset it.
 * getItemViewType chooses the layout, onCreateViewHolder inflates it, and onBindViewHolder casts
 * the item and fills the views, passing good-source rows to the companion setGoodSourceItemView.
 * The constructor flags switch checkboxes, the call button and operation buttons on or off, and
 * button taps go to the optional callbacks.
 */
package com.fenratix.ui.index

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.bean.product.GoodSourceInfo
import com.fenratix.bean.product.ProductInfo
import com.fenratix.ui.index.product.GoodSourceDetailActivity
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.person.charge.WrapperItem
import com.fenratix.utils.MessageUtils
import kotlinx.android.synthetic.main.item_good_source.view.*
import kotlinx.android.synthetic.main.item_publish.view.*

import kotlin.jvm.JvmStatic

/**
 * The Boolean flags are vars that are read on every bind, so a change shows only on rows bound
 * afterwards. Any of the three callbacks may be null, and then its button does nothing when
 * tapped.
 */
class ProductListAdapter(businessData: List<BaseProductInfo>,
                         var withSelected: Boolean = false,
                         var showOperations: Boolean = false,
                         val refreshCallback: ((BaseProductInfo) -> Unit)? = null,
                         val editCallback: ((BaseProductInfo) -> Unit)? = null,
                         val topCallback: ((BaseProductInfo) -> Unit)? = null,
                         var showGoodSourceCall: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each business item is wrapped once here, so selection starts from whatever WrapperItem sets
     * by default.
     */
    var data: MutableList<WrapperItem<BaseProductInfo>> = businessData.map {
      WrapperItem(it)
    }.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A viewType of 0 is what getItemViewType returns for isCallCar items, so those items get
        // the good-source holder.
        if (viewType == 0) {
            val inflater = LayoutInflater.from(parent.context);
            val view = inflater.inflate(R.layout.item_good_source, parent, false)
            return GoodSourceMessageHolder(view)
        } else {
            val inflater = LayoutInflater.from(parent.context);
            val view = inflater.inflate(R.layout.item_publish, parent, false)
            return ProductMessageHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder class decides the cast below, so an isCallCar item must be a GoodSourceInfo
        // and any other item a ProductInfo, or the cast throws ClassCastException.
        val item = data[position].data
        if (holder is GoodSourceMessageHolder) {
            val goodSourceItem = item as GoodSourceInfo
            setGoodSourceItemView(
                    data, holder, goodSourceItem, position, withSelected,
                    showOperations, refreshCallback, editCallback,
                    topCallback, showCall = showGoodSourceCall)
        } else {
            val productInfo = item as ProductInfo
            if (withSelected) {
                holder.itemView.item_index_message_cb.visibility = View.VISIBLE
                // The old listener is cleared before isChecked is set, so a recycled view's
                // listener from an earlier row cannot write this row's state into that row's
                // WrapperItem.
                holder.itemView.item_index_message_cb.setOnCheckedChangeListener(null)
                holder.itemView.item_index_message_cb.isChecked = data[position].isSelected
                // The lambda captures position at bind time, and the size check skips the write if
                // updateData has since made the list shorter.
                holder.itemView.item_index_message_cb.setOnCheckedChangeListener { _, isChecked ->
                    if (position < data.size) {
                        data[position].isSelected = isChecked
                    }
                }
            } else {
                holder.itemView.item_index_message_cb.visibility = View.GONE
            }
            holder.itemView.item_index_message_cb.isChecked = data[position].isSelected
            holder.itemView.item_index_message_detail_tv_message.text = productInfo.buildContent(holder.itemView.context)
            holder.itemView.item_index_message_detail_tv_city.text = productInfo.place
            // A null or empty distance hides the field, so a row never shows a blank distance
            // label.
            if (productInfo.distance.isNullOrEmpty()) {
                holder.itemView.item_index_message_detail_tv_distance.visibility = View.GONE
            } else {
                holder.itemView.item_index_message_detail_tv_distance.visibility = View.VISIBLE
                holder.itemView.item_index_message_detail_tv_distance.text = productInfo.distance
            }
            holder.itemView.item_index_message_detail_tv_time.text = productInfo.submitTime
            // Glide loads the thumbnail into the image view and shows ic_default if the load
            // fails.
            Glide.with(holder.itemView)
                    .load(productInfo.thumb)
                    .centerCrop()
                    .error(R.drawable.ic_default)
                    .centerInside()
                    .into(holder.itemView.item_index_message_detail_iv_pic)
            // Tapping the row opens the product detail with the id and GlobalConfig.location. A
            // null or blank id shows a message instead, so the !! below is reached only with a
            // usable id.
            holder.itemView.setOnClickListener {
                if (productInfo.id.isNullOrBlank()) {
                    MessageUtils.showMessage(holder.itemView.context, "产品id不合法，请联系后台服务")
                } else {
                    // 进入详情页面
                    ProductDetailActivity.startIntent(holder.itemView.context, productInfo.id!!, GlobalConfig.location)
                }
            }
            // Operation buttons pass the bound ProductInfo to the matching callback: refresh,
            // edit, or stick, which goes to topCallback.
            if (showOperations) {
                // 增加操作按钮
                holder.itemView.item_publish_rl_operations.visibility = View.VISIBLE
                holder.itemView.item_publish_bt_refresh.setOnClickListener {
                    refreshCallback?.invoke(productInfo)
                }
                holder.itemView.item_publish_bt_edit.setOnClickListener {
                    editCallback?.invoke(productInfo)
                }
                holder.itemView.item_publish_bt_stick.setOnClickListener {
                    topCallback?.invoke(productInfo)
                }
            } else {
                holder.itemView.item_publish_rl_operations.visibility = View.GONE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The isCallCar flag alone picks the layout and so the cast in onBindViewHolder: true
        // gives 0 for good source, false gives 1 for product.
        return if (data[position].data.isCallCar) {
            0
        } else {
            1
        }
    }

    /**
     * The list is rebuilt with new wrappers, so every earlier selection is dropped, and then the
     * whole list is redrawn.
     */
    fun updateData(updatedData: List<BaseProductInfo>) {
        this.data.clear()
        this.data.addAll(updatedData.map {
            WrapperItem(it)
        })
        notifyDataSetChanged()
    }

    /**
     * Returns the unwrapped items whose checkbox is checked, in list order. getUnSelected below
     * returns the rest, so the two lists together hold every item once.
     */
    fun getSelected(): List<BaseProductInfo> {
        return data.filter { it.isSelected }.map {
            it.data
        }
    }

    fun getUnSelected(): List<BaseProductInfo> {
        return data.filter { !it.isSelected }.map {
            it.data
        }
    }

    /**
     * notifyDataSetChanged makes the visible checkboxes rebind and show the new state. Without it
     * they would keep their old check marks until scrolled.
     */
    fun setAllSelected(isSelected: Boolean) {
        data.forEach {
            it.isSelected = isSelected
        }
        notifyDataSetChanged()
    }

    companion object {
        /**
         * The list, holder and flags come in as parameters instead of being read from an adapter
         * instance, so this companion function can bind a good-source row for any caller that has
         * the same WrapperItem list.
         */
        @JvmStatic
        fun setGoodSourceItemView(data: MutableList<WrapperItem<BaseProductInfo>>, holder: ViewHolder,
                                  item: GoodSourceInfo, position: Int,
                                  withSelected: Boolean, showOperations: Boolean,
                                  refreshCallback: ((BaseProductInfo) -> Unit)? = null,
                                  editCallback: ((BaseProductInfo) -> Unit)? = null,
                                  topCallback: ((BaseProductInfo) -> Unit)? = null,
                                  showCall: Boolean = true) {
            if (withSelected) {
                holder.itemView.item_good_source_cb.visibility = View.VISIBLE
                holder.itemView.item_good_source_cb.setOnCheckedChangeListener(null)
                holder.itemView.item_good_source_cb.isChecked = data[position].isSelected
                holder.itemView.item_good_source_cb.setOnCheckedChangeListener { _, isChecked ->
                    if (position < data.size) {
                        data[position].isSelected = isChecked
                    }
                }
            } else {
                holder.itemView.item_good_source_cb.visibility = View.GONE
            }
            holder.itemView.item_good_source_tv_title.text = item.title
            holder.itemView.item_good_source_cb.isChecked = data[position].isSelected
            holder.itemView.item_good_source_tv_subtitle.text = item.subTitle
            holder.itemView.item_good_source_tv_desc.text = item.desc
            holder.itemView.item_good_source_tv_time.text = item.submitTime
            // The first seven characters of the mobile number are replaced with seven asterisks,
            // so an 11-digit number shows only its last four digits; a shorter one is all asterisks.
            val mobile = item.mobile.toString()
            // minOf keeps the end index within the string, so replaceRange does not throw on
            // numbers shorter than seven characters.
            holder.itemView.item_good_source_tv_contact.text = item.contact + " | " + mobile.replaceRange(0, minOf(7, mobile.length), "*******")
            if (showCall) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                holder.itemView.item_good_source_iv_call.setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // This local data shadows the list parameter inside the lambda. Here it holds
                    // only the tel: Uri.
                    val data = Uri.parse("tel:${item.mobile}")
                    intent.data = data
                    holder.itemView.context.startActivity(intent)
                }
            } else {
                holder.itemView.item_good_source_iv_call.visibility = View.GONE
            }
            // Tapping the row opens the good-source detail with the id and GlobalConfig.location.
            // A null or blank id shows a message instead.
            holder.itemView.setOnClickListener {
                if (item.id.isNullOrBlank()) {
                    MessageUtils.showMessage(holder.itemView.context, "产品id不合法，请联系后台服务")
                } else {
                    GoodSourceDetailActivity.startIntent(holder.itemView.context, item.id!!, GlobalConfig.location)
                }
            }
            // The good-source operation buttons mirror the product row's and pass the
            // GoodSourceInfo to the same three callbacks.
            if (showOperations) {
                // 增加操作按钮
                holder.itemView.item_good_source_rl_operations.visibility = View.VISIBLE
                holder.itemView.item_good_source_bt_refresh.setOnClickListener {
                    refreshCallback?.invoke(item)
                }
                holder.itemView.item_good_source_bt_edit.setOnClickListener {
                    editCallback?.invoke(item)
                }
                holder.itemView.item_good_source_bt_stick.setOnClickListener {
                    topCallback?.invoke(item)
                }
            } else {
                holder.itemView.item_good_source_rl_operations.visibility = View.GONE
            }
        }
    }

}
