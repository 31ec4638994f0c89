/*
 * Builds the home screen list from three fixed rows followed by one row per product entry. Row 0
 * is a header holding a search box, shortcut icons and an image banner, row 1 is an action grid,
 * row 2 is a divider, and every row from 3 on shows data[position - 3]. getItemViewType picks the
 * layout for that entry from its isCallCar flag, onCreateViewHolder inflates it, and
 * onBindViewHolder fills in the text and images and sets click targets that open the matching
 * detail activity. The banner and data lists are read again on every bind.
 */
package com.fenratix.ui.index

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.bean.product.GoodSourceInfo
import com.fenratix.bean.product.ProductInfo
import com.fenratix.ui.data.rebar.RebarActivity
import com.fenratix.ui.index.product.GoodSourceDetailActivity
import com.fenratix.ui.index.product.GoodSourceListActivity
import com.fenratix.ui.index.product.ProductDetailActivity
import com.fenratix.ui.view.ZeusGridView
import com.fenratix.utils.MessageUtils
import com.fenratix.utils.eventData
import com.fenratix.utils.urlOpen
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * Both lists are read directly when a row is bound, so a change to them appears only after the
 * adapter is notified.
 */
class IndexAdapter(
    var banner: MutableList<BannerItem>,
    var data: MutableList<BaseProductInfo>,
    var tubeCallback: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * GOOD_SOURCE is derived as PRODUCT + 1, giving 4; only PRODUCT and GOOD_SOURCE depend on the
     * data list.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ACTION = 1
        private const val VIEW_TYPE_DIVIDER = 2
        private const val VIEW_TYPE_PRODUCT = 3
        private const val VIEW_TYPE_GOOD_SOURCE = VIEW_TYPE_PRODUCT + 1
    }

    /**
     * Views are looked up once when the holder is made. The click listeners set in init start
     * activities from the item view's context.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlSearch: RelativeLayout = itemView.findViewById(R.id.item_index_header_rl_search)
        var ivTube: ImageView = itemView.findViewById(R.id.item_index_header_iv_tube)
        var ivSourceMessage: ImageView = itemView.findViewById(R.id.item_index_header_iv_source_message)

        /**
         * A new banner adapter is set on each call, so a bind always shows the current banner
         * list. Its image URLs are mapped from the same list in the same order, so index i of both
         * lists refers to one banner.
         */
        fun setData(banners: MutableList<BannerItem>) {
            itemView.findViewById<Banner<String, BannerHolder>>(R.id.item_index_header_iv_banner).apply {
                setAdapter(BannerHolder(banners.map { it.image }.toMutableList(), banners))
            }
        }

        init {
            rlSearch.setOnClickListener {
                val intent = Intent(itemView.context, SearchActivity::class.java)
                itemView.context.startActivity(intent)
            }
            ivSourceMessage.setOnClickListener {
                eventData("ClickDeliver", "0")
                val intent =
                    Intent(itemView.context, GoodSourceListActivity::class.java)
                itemView.context.startActivity(intent)
            }
            itemView.findViewById<ImageView>(R.id.item_index_header_iv_fixture).setOnClickListener {
                eventData("ClickRebarCount", "0")
                RebarActivity.startIntent(itemView.context, 1)
            }
        }
    }

    class BannerViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)

    /**
     * It keeps two parallel lists: the base adapter gets only the URLs to draw, and bannerItems
     * supplies the link and inApp flag for a tap.
     */
    class BannerHolder(datas: MutableList<String>, val bannerItems: MutableList<BannerItem>) :
        BannerAdapter<String, BannerViewHolder>(datas) {
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
            val imageView = ImageView(parent?.context)

            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.FIT_XY

            // parent is asserted non-null here even though the line above it tolerates null, so a
            // null parent throws at this point.
            imageView.maxHeight =
                parent!!.context.resources.getDimensionPixelSize(R.dimen.max_image_height)

            return BannerViewHolder(imageView)
        }

        override fun onBindView(holder: BannerViewHolder, data: String?, position: Int, size: Int) {
            Glide.with(holder.itemView).load(data).
            diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.itemView as ImageView)

            // The tap looks up bannerItems by the same position the URL came from, which relies on
            // both lists having the same order and length.
            holder.itemView.setOnClickListener {
                bannerItems[position]?.let {banner ->
                    urlOpen(holder.itemView.context, banner.link, banner.inApp)
                }
            }
        }

    }

    class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ProductMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class GoodSourceMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The else branch takes VIEW_TYPE_PRODUCT and any other value, so an unknown type falls back
     * to the product layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_index_header_view,
                        parent,
                        false)
                HeaderViewHolder(view)
            }
            VIEW_TYPE_ACTION -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_index_action_list,
                        parent,
                        false)
                ZeusGridView.Holder(view)
            }
            VIEW_TYPE_DIVIDER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_index_divider_view,
                        parent,
                        false)
                DividerViewHolder(view)
            }
            VIEW_TYPE_GOOD_SOURCE -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_good_source,
                        parent,
                        false)
                GoodSourceMessageHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_publish, parent, false)
                ProductMessageHolder(view)
            }
        }
    }

    /**
     * Rows are bound by position rather than by view type. This only works while getItemViewType
     * keeps the same 0, 1, 2 and 3+ mapping.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on row 0 always being a header. The tube listener is set again on each
        // bind, while the header's other listeners are set once in init.
        if (position == 0) {
            (holder as HeaderViewHolder).ivTube.let { ivTube ->
                ivTube.setOnClickListener {
                    eventData("ClickSteelPipeCount", "0")
                    RebarActivity.startIntent(holder.itemView.context, 0)

                }
            }
            holder.setData(banner)
        } else if (position == 1) {
            // Row 1 refreshes its grid on every bind, so scrolling it back into view reloads the
            // action items.
            val grid = holder.itemView.findViewById<IndexActionListView>(R.id.index_view_action_list)

            grid.updateData()

        } else if (position > 2) {
            // Row 2, the divider, has nothing to bind and is skipped by the position > 2 test.
            if (holder is GoodSourceMessageHolder) {
                // The cast assumes any entry flagged isCallCar is a GoodSourceInfo; if the flag
                // and the class ever disagree, it throws ClassCastException.
                val item = data[position - 3] as GoodSourceInfo
                // The selection checkbox and the operations bar are always hidden in this list.
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_good_source_cb).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.item_good_source_rl_operations).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_title).text = item.title
                holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_subtitle).text = item.subTitle
                holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_desc).text = item.desc
                holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_time).text = item.submitTime
                // Mask the first seven characters of the mobile number
                val mobile = item.mobile.toString()
                // An 11-character number keeps only its last four characters after seven
                // asterisks. A number shorter than seven characters is replaced whole, so the
                // result is seven asterisks, longer than the input.
                holder.itemView.findViewById<TextView>(R.id.item_good_source_tv_contact).text = "${item.contact} | ${mobile.replaceRange(0, minOf(7, mobile.length), "*******")}"
                holder.itemView.findViewById<ImageView>(R.id.item_good_source_iv_call).setOnClickListener {
                    // ACTION_DIAL opens the dialer with the full, unmasked number already filled
                    // in; the user still has to place the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:${item.mobile}")
                    holder.itemView.context.startActivity(intent);
                }

                holder.itemView.setOnClickListener {
                    // A null or blank id shows a message instead of opening the detail screen.
                    // Otherwise the id is passed on with the current GlobalConfig.location.
                    if (item.id.isNullOrBlank()) {
                        MessageUtils.showMessage(holder.itemView.context, "产品id不合法，请联系后台服务")
                    } else {
                        GoodSourceDetailActivity.startIntent(holder.itemView.context, item.id!!, GlobalConfig.location)

                    }
                }
            } else if (holder is ProductMessageHolder) {
                val item = data[position - 3] as ProductInfo

                holder.itemView.findViewById<AppCompatCheckBox>(R.id.item_index_message_cb).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.item_publish_rl_operations).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_message).text =
                    item.buildContent(holder.itemView.context)
                holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_city).text = item.place

                // Visibility is set in both branches because a recycled view may still be hidden
                // or shown from an earlier item.
                if (item.distance.isNullOrBlank()) {
                    holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_distance).text = item.distance
                }

                holder.itemView.findViewById<TextView>(R.id.item_index_message_detail_tv_time).text = item.submitTime

                Glide.with(holder.itemView).load(item.thumb).centerCrop().error(R.drawable.ic_default).centerInside().into(
                    holder.itemView.findViewById<ImageView>(R.id.item_index_message_detail_iv_pic))

                holder.itemView.setOnClickListener {
                    if (item.id.isNullOrBlank()) {
                        MessageUtils.showMessage(holder.itemView.context, "产品id不合法，请联系后台服务")
                    } else {
                        ProductDetailActivity.startIntent(holder.itemView.context, item.id!!, GlobalConfig.location)

                    }
                }
            }
        }
    }

    /**
     * The three fixed rows come first. With empty data only they appear; with five entries there
     * are eight rows, and row 7 shows data[4].
     */
    override fun getItemCount(): Int {
        return data.size + 3
    }

    override fun getItemViewType(position: Int): Int {
        // The same position - 3 offset used when binding picks the entry whose isCallCar flag
        // decides between the two item layouts.
        return when (position) {
            0 -> VIEW_TYPE_HEADER
            1 -> VIEW_TYPE_ACTION
            2 -> VIEW_TYPE_DIVIDER
            else -> if (data[position - 3].isCallCar) {
                VIEW_TYPE_GOOD_SOURCE
            } else {
                VIEW_TYPE_PRODUCT
            }
        }
    }
}
