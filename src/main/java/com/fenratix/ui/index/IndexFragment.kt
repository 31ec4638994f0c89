/*
 * Shows the home list: a banner fetched once when the view is created, followed by a paged product
 * list loaded through ProductRepository. The banner and productList lists are handed to
 * IndexAdapter by reference, so each callback edits them in place and then calls
 * notifyDataSetChanged. Pull-to-refresh, load-more and onResume (when GlobalConfig.refreshData is
 * set) all go through getDisplayData, which resets or advances page. setLoadMoreStatus then
 * decides whether another page may be requested. The host activity must implement
 * MessageWithActivity, which receives the tube clicks forwarded from the adapter.
 */
package com.fenratix.ui.index

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.fenratix.GlobalConfig
import com.fenratix.R
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.ListData
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.repository.ProductRepository
import com.fenratix.ui.view.WeChatServiceDialog

class IndexFragment : Fragment() {
    private lateinit var rootView: View
    /**
     * Set in onAttach from the host context; the adapter's tube callback reaches the activity
     * through it.
     */
    var listener: MessageWithActivity? = null
    lateinit var indexAdapter: IndexAdapter
    /**
     * Shared with indexAdapter and changed only in place, never reassigned, so the adapter always
     * sees the current contents.
     */
    var banner = mutableListOf<BannerItem>()
    /**
     * Shared with indexAdapter the same way as banner; cleared on refresh and appended to on
     * load-more.
     */
    var productList = mutableListOf<BaseProductInfo>()
    private lateinit var productRepository: ProductRepository
    /**
     * Next page number to request; reset to 1 on refresh and moved forward only by
     * setLoadMoreStatus.
     */
    var page = 1

    interface MessageWithActivity {
        fun tubeClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return initViews(inflater, container)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement MessageWithActivity.
        listener = context as MessageWithActivity

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initViews(inflater: LayoutInflater, container: ViewGroup?): View {
        rootView = inflater.inflate(R.layout.fragment_index, container, false)
        val recyclerView = rootView.findViewById<XRecyclerView>(R.id.fg_index_data)
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // Refresh starts over from page 1 and replaces the list, while load-more appends the page
        // currently held in page.
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                getDisplayData(true)
            }

            override fun onLoadMore() {
                getDisplayData(false)
            }

        })
        rootView.findViewById<LinearLayout>(R.id.index_service).setOnClickListener {
            WeChatServiceDialog().show(activity!!.supportFragmentManager,"wechat_service")
        }
        return rootView
    }

    private fun initData() {
        // With no context, nothing is set up here, and getDisplayData needs productRepository to
        // have been assigned first.
        val activityContext = context ?: return
        productRepository = ProductRepository(activityContext)
        indexAdapter = IndexAdapter(banner, productList,{listener?.tubeClicked()})
        val recyclerView = rootView.findViewById<XRecyclerView>(R.id.fg_index_data)
        recyclerView.adapter = indexAdapter
        // Only the banner is requested here; products load on the first refresh, on load-more, or
        // on onResume with GlobalConfig.refreshData set.
        getIndexAdvertisement(activityContext)

    }

    private fun getIndexAdvertisement(activityContext: Context) {
        NetworkUtils.execute(
            MQNetworkCenter.getInstance().api.getIndexAd(),
            object : AbstractMQCallback(activityContext) {
                override fun <T> success(data: T) {
                    banner.clear()
                    // The response is cast to Banner, and its items replace the old ones rather
                    // than being added to them.
                    banner.addAll((data as Banner).banner)
                    indexAdapter.notifyDataSetChanged()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (GlobalConfig.refreshData) {
            getDisplayData(true)
            // Cleared once the request starts, so later resumes do not reload again until the flag
            // is set once more.
            GlobalConfig.refreshData = false
        }
    }

    private fun getDisplayData(clear: Boolean) {
        if (clear) page = 1
        // Both the refresh and load-more indicators are stopped on success and on error, since
        // either gesture may have started the call. When data is null the list is left as it was,
        // but the paging state is still updated from the response.
        productRepository.getProductList(GlobalConfig.location, callback = {
            rootView.findViewById<XRecyclerView>(R.id.fg_index_data).refreshComplete()
            rootView.findViewById<XRecyclerView>(R.id.fg_index_data).loadMoreComplete()
            if (it.data != null) {
                if (clear) productList.clear()
                productList.addAll(it.data!!)
                indexAdapter.notifyDataSetChanged()
            }
            setLoadMoreStatus(it)
        }, errorCallback = {
            rootView.findViewById<XRecyclerView>(R.id.fg_index_data).refreshComplete()
            rootView.findViewById<XRecyclerView>(R.id.fg_index_data).loadMoreComplete()
        }, page = page)
    }

    private fun setLoadMoreStatus(listData: ListData<BaseProductInfo>) {
        // For example, current_page 2 of total_page 5 enables load-more and sets page to 3, while
        // current_page 5 of 5 disables it and leaves page unchanged.
        if (listData.current_page >= listData.total_page)
            rootView.findViewById<XRecyclerView>(R.id.fg_index_data).setLoadingMoreEnabled(false)
        else {
            rootView.findViewById<XRecyclerView>(R.id.fg_index_data).setLoadingMoreEnabled(true)
            page = listData.current_page + 1
        }
    }

    companion object {
        /**
         * Passes an empty Bundle; onCreate reads no values from it.
         */
        fun newInstance() =
            IndexFragment().apply {
                arguments = Bundle()
            }
    }
}
