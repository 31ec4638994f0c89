/*
 * Wraps the app's server API for product search and listings, publishing and editing posts,
 * favourites, the grey list, the user's own posts, invoices, contacts and top-placement orders.
 * Nearly every public method builds a request from `MQNetworkCenter`'s api and hands it to
 * `NetworkUtils.execute` with an `AbstractMQCallback` bound to the stored context. On success, the
 * untyped payload is cast to the expected type and passed to the caller's lambda. Paged list calls
 * also report failures through an error lambda: the server code on `fail`, or -1 on a thrown
 * error. Invoice loading is the one stateful flow: it walks every page of two endpoints in turn,
 * collects the results in a shared field, and delivers them once at the end.
 */
package com.fenratix.repository

import android.content.Context
import com.fenratix.BaseActivity
import com.fenratix.bean.MyContact
import com.fenratix.bean.OrderInvoice
import com.fenratix.bean.ProductCategory
import com.fenratix.bean.TopPrice
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.bean.product.ProductDetail
import com.fenratix.bean.product.ProductInfo
import com.fenratix.bean.publish.BasePublishInfo
import com.fenratix.network.AbstractMQCallback
import com.fenratix.network.ListData
import com.fenratix.network.MQNetworkCenter
import com.fenratix.network.NetworkUtils
import com.fenratix.ui.data.showChargeHintDialog
import com.fenratix.ui.index.SearchReq
import com.fenratix.ui.index.product.ProductListReq
import com.fenratix.ui.person.charge.ChargeActivity
import com.fenratix.ui.person.invoice.InvoiceRequest
import com.fenratix.ui.publish.helper.PublishContent

/**
 * The publish and refresh calls cast `context` to `BaseActivity` in their `fail` handlers. Any
 * instance that makes those calls therefore needs an activity of that type, or a failed request
 * throws `ClassCastException`.
 */
class ProductRepository(val context: Context) {
    /**
     * Collects invoices across all pages of both invoice endpoints during one `getOrderInvoice`
     * run. It is cleared at the start of each run and is the same object handed to the caller.
     */
    private var invoiceList: MutableList<OrderInvoice> = ArrayList()
    /**
     * Set only by `getOrderInvoice` and read when the history walk finishes. The same name is used
     * for the parameter of every other method, and inside those methods `callback` means the
     * parameter, not this field.
     */
    private lateinit var callback: (MutableList<OrderInvoice>) -> Unit

    fun search(
        searchReq: SearchReq,
        callback: (ListData<BaseProductInfo>) -> Unit,
        errorCallback: (Int) -> Unit
    ) {
        // A null location is sent as an empty string. The query text and page number go through
        // unchanged.
        val request =
            MQNetworkCenter.getInstance().api.search(searchReq.q, searchReq.location.orEmpty(), searchReq.page)
        NetworkUtils.execute(request, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                // This cast only checks the `ListData` class, because the element type is erased
                // at runtime. A payload of the wrong element type would only fail later, when an
                // item is read as `BaseProductInfo`.
                callback.invoke(data as ListData<BaseProductInfo>)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                // The base class handles the failure first, then the caller receives the server's
                // own code.
                errorCallback.invoke(code)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                // A thrown error has no server code, so -1 is reported instead. The caller can
                // tell a transport or parsing failure apart from a server reply this way.
                errorCallback.invoke(-1)
            }

        })
    }

    /**
     * Only success is overridden. On failure the base class handles the response and `callback` is
     * never called, so the caller gets no signal.
     */
    fun getProductCategory(type: String, callback: (List<ProductCategory>) -> Unit) {
        val request = MQNetworkCenter.getInstance().api.getProductCategoryWithType(type)
        NetworkUtils.execute(request, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as List<ProductCategory>)
            }
        })
    }

    /**
     * Unlike the other paged calls, `page` comes last here.
     */
    fun getProductList(
        location: String?,
        callback: (ListData<BaseProductInfo>) -> Unit,
        errorCallback: (Int) -> Unit,
        page: Int
    ) {
        val request = MQNetworkCenter.getInstance().api.getProductList(location.orEmpty(), page)
        NetworkUtils.execute(request, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ListData<BaseProductInfo>)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                errorCallback.invoke(-1)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                errorCallback.invoke(code)
            }
        })
    }

    fun getProductListWithKey(
        productReq: ProductListReq,
        callback: (ListData<ProductInfo>) -> Unit,
        errorCallback: (Int) -> Unit
    ) {
        val request = MQNetworkCenter.getInstance().api.getProductListWithKey(
            productReq.categoryId, productReq.location.orEmpty(), productReq.page,
            productReq.sort.orEmpty(), productReq.city.orEmpty()
        )
        // Passes `false` as the second constructor argument, as the invoice-history call also
        // does. Every other call here uses the one-argument form.
        NetworkUtils.execute(request, object : AbstractMQCallback(context, false) {
            override fun <T> success(data: T) {
                callback.invoke(data as ListData<ProductInfo>)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                errorCallback.invoke(code)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                errorCallback.invoke(-1)
            }
        })
    }

    /**
     * Sends a new text post built from the request fields, with a null remark sent as empty.
     * `callback` runs only on success.
     */
    fun publishText(request: PublishContent.Text, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.publishText(
            longitude = request.longitude,
            latitude = request.latitude,
            address = request.address,
            content = request.content,
            title = request.title,
            mobile = request.mobile,
            i_pay = request.i_pay,
            remark = request.remark.orEmpty(),
            sex = request.sex,
            identity = request.identity
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                // After the base handling, the failure code is passed to `showChargeHintDialog`,
                // which needs the context as a `BaseActivity`.
                showChargeHintDialog(code, context as BaseActivity)
            }
        })
    }

    /**
     * `request.id!!` throws `NullPointerException` when the id is null, so this is only for posts
     * that already have an id. Unlike `publishText`, it does not send `sex` or `identity`, and a
     * failure shows no charge hint.
     */
    fun editPublishTextSubmit(request: PublishContent.Text, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.editTextPublishSubmit(
            id = request.id!!,
            longitude = request.longitude,
            latitude = request.latitude,
            address = request.address,
            content = request.content,
            title = request.title,
            mobile = request.mobile,
            i_pay = request.i_pay,
            remark = request.remark.orEmpty()
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Works like `editPublishTextSubmit` and also sends the request's `media`. A null id throws
     * before any request is made.
     */
    fun editPublishTextImage(request: PublishContent.Image, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.editImagePublishSubmit(
            id = request.id!!, longitude = request.longitude, latitude = request.latitude,
            address = request.address, content = request.content, title = request.title,
            mobile = request.mobile, i_pay = request.i_pay, remark = request.remark.orEmpty(),
            media = request.media
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Same flow as `publishText` plus `media`. A failure likewise triggers the charge hint dialog
     * with the returned code.
     */
    fun publishTextImage(request: PublishContent.Image, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.publishImage(
            longitude = request.longitude,
            latitude = request.latitude, address = request.address, content = request.content,
            title = request.title, mobile = request.mobile, i_pay = request.i_pay,
            remark = request.remark.orEmpty(), sex = request.sex, identity = request.identity,
            media = request.media
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                showChargeHintDialog(code, context as BaseActivity)
            }
        })
    }

    /**
     * Same as `publishTextImage` but for a video request, calling the `publishVideo` endpoint.
     */
    fun publishTextVideo(request: PublishContent.Video, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.publishVideo(
            longitude = request.longitude,
            latitude = request.latitude,
            address = request.address,
            content = request.content,
            title = request.title,
            mobile = request.mobile,
            i_pay = request.i_pay,
            remark = request.remark.orEmpty(),
            sex = request.sex,
            identity = request.identity,
            media = request.media
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                showChargeHintDialog(code, context as BaseActivity)
            }
        })
    }

    /**
     * Edits an existing video post. It needs a non-null id, omits `sex` and `identity`, and only
     * overrides success.
     */
    fun editPublishTextVideo(request: PublishContent.Video, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.editVideoPublishSubmit(
            id = request.id!!, longitude = request.longitude,
            latitude = request.latitude, address = request.address,
            content = request.content, title = request.title,
            mobile = request.mobile, i_pay = request.i_pay, remark = request.remark.orEmpty(),
            media = request.media
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Fetches one product by id with an optional location sent as empty when null. Failure never
     * reaches `callback`.
     */
    fun getProductDetail(id: String, location: String?, callback: (ProductDetail) -> Unit) {
        val req = MQNetworkCenter.getInstance().api.getProductDetail(id, location.orEmpty())
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ProductDetail)
            }
        })
    }

    /**
     * One page of favourites. Failures follow the same code or -1 convention as `search`.
     */
    fun getMyFavouriteList(
        page: Int,
        callback: (ListData<BaseProductInfo>) -> Unit,
        errorCallback: (Int) -> Unit
    ) {
        val req = MQNetworkCenter.getInstance().api.getMyFavouriteList(page)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ListData<BaseProductInfo>)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                errorCallback.invoke(code)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                errorCallback.invoke(-1)
            }
        })
    }

    /**
     * `ids` is passed through as one string, so the caller decides how several ids are combined.
     */
    fun deleteMyFavourite(ids: String, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.deleteMyFavourite(ids)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Same paging and error convention as `getMyFavouriteList`, against the grey-list endpoint.
     */
    fun getMyGreyList(
        page: Int,
        callback: (ListData<BaseProductInfo>) -> Unit,
        errorCallback: (Int) -> Unit
    ) {
        val req = MQNetworkCenter.getInstance().api.getMyGreyList(page)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ListData<BaseProductInfo>)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                errorCallback.invoke(code)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                errorCallback.invoke(-1)
            }
        })
    }

    /**
     * Removes the given ids from the grey list and then calls `callback` with no data.
     */
    fun deleteMyGreyList(ids: String, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.deleteGreyList(ids)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * One page of the user's own posts, with the same error convention as the other paged lists.
     */
    fun getMyPublishList(
        page: Int,
        callback: (ListData<BaseProductInfo>) -> Unit,
        errorCallback: (Int) -> Unit
    ) {
        val req = MQNetworkCenter.getInstance().api.getMyPublishList(page)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ListData<BaseProductInfo>)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                errorCallback.invoke(code)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                errorCallback.invoke(-1)
            }
        })
    }

    /**
     * Deletes the given own posts. Failures are left to the base class alone.
     */
    fun deleteMyPublishList(ids: String, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.deleteMyPublish(ids)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Like publishing, a failed refresh passes its code to the charge hint dialog. This needs the
     * context to be a `BaseActivity`.
     */
    fun refreshMyPublish(id: String, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.refreshMyPublish(id)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                showChargeHintDialog(code, context as BaseActivity)
            }
        })
    }

    /**
     * Only the `mobile` string of the returned `ProductMobile` reaches the caller.
     */
    fun getProductMobile(id: String, callback: (String) -> Unit) {
        val req = MQNetworkCenter.getInstance().api.getProductMobile(id)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                val productMobile = data as ProductMobile
                callback.invoke(productMobile.mobile)
            }

            override fun fail(code: Int, msg: String) {
                // The base class handles every failure first. Only after that does the code check
                // below decide whether to leave for the charge screen.
                super.fail(code, msg)
                // code 1231 sends the user to the charge page
                if (code == 1231) {
                    goToCharge()
                }
            }
        })
    }

    private fun goToCharge() {
        // Starts the charge screen from the stored context, with 3 as the second argument.
        ChargeActivity.startIntent(context, 3)
    }

    /**
     * The callback gets no data back, so any new favourite state has to be tracked by the caller.
     */
    fun toggleProductFavourite(id: String, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.toggleProductFavourite(id)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Same pattern as `toggleProductFavourite`, for the grey list.
     */
    fun toggleProductGreyList(id: String, callback: () -> Unit) {
        val req = MQNetworkCenter.getInstance().api.toggleProductGreyList(id)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Resets the shared list, stores `callback`, and starts at page 1 of the invoice list. A
     * second call before the first finishes empties the same list and replaces the stored
     * callback, so the results of both runs mix into one delivery.
     */
    fun getOrderInvoice(callback: (MutableList<OrderInvoice>) -> Unit) {
        invoiceList.clear()
        this.callback = callback
        getOrderInvoiceList(1)
    }

    /**
     * Walks the invoice-list pages one request at a time, then hands over to the history walk. For
     * example, with `total_page` 2 it loads pages 1 and 2, then history page 1.
     */
    private fun getOrderInvoiceList(page: Int) {
        val req = MQNetworkCenter.getInstance().api.getInvoiceList(page)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                // This cast also smart-casts `data` for the lines below, so `current_page` and
                // `total_page` can be read without another cast.
                data as ListData<OrderInvoice>
                // A page with null data adds nothing, but paging still continues from the page
                // numbers.
                data.data?.let {
                    invoiceList.addAll(it)
                }
                // With `current_page` 1 and `total_page` 3, page 2 is requested next. Once the
                // current page reaches `total_page`, or `total_page` is 0, the history walk
                // starts.
                if (data.current_page < data.total_page) {
                    getOrderInvoiceList(data.current_page + 1)
                } else {
                    getOrderInvoiceHistory(1)
                }
            }

            // A failed page does not stop the flow. Pages already gathered stay in the list and
            // the history walk still runs.
            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                getOrderInvoiceHistory(1)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                getOrderInvoiceHistory(1)
            }
        })
    }

    /**
     * Appends every history page to the same list and is the only place the stored callback is
     * invoked.
     */
    private fun getOrderInvoiceHistory(page: Int) {
        val req = MQNetworkCenter.getInstance().api.getInvoiceHistory(page)
        NetworkUtils.execute(req, object : AbstractMQCallback(context, false) {
            override fun <T> success(data: T) {
                data as ListData<OrderInvoice>
                data.data?.let {
                    // Only history entries are divided by 100, for example 2500 becomes 25.
                    // Entries from the invoice list are added unchanged.
                    it.forEach { invoice ->
                        invoice.price = invoice.price / 100
                    }
                    invoiceList.addAll(it)
                }
                if (data.current_page < data.total_page) {
                    getOrderInvoiceHistory(data.current_page + 1)
                } else {
                    // The caller gets the field itself, not a copy. A later `getOrderInvoice`
                    // clears this same list under the caller.
                    callback.invoke(invoiceList)
                }
            }

            // History failures skip the base-class handling and deliver whatever has been
            // gathered. This way the caller is called back even when the history endpoint fails.
            override fun fail(code: Int, msg: String) {
                callback.invoke(invoiceList)
            }

            override fun error(throwable: Throwable) {
                callback.invoke(invoiceList)
            }
        })
    }

    /**
     * Optional invoice fields such as `email`, bank details and `remark` are sent as empty strings
     * when null. `callback` runs only on success.
     */
    fun makeInvoice(invoiceRequest:InvoiceRequest,callback: () -> Unit){
        val req = MQNetworkCenter.getInstance().api.makeInvoice(
            order_ids = invoiceRequest.order_ids,
            type = invoiceRequest.type,
            title = invoiceRequest.title,
            code = invoiceRequest.code,
            email = invoiceRequest.email.orEmpty(),
            address = invoiceRequest.address.orEmpty(),
            contact = invoiceRequest.contact,
            mobile = invoiceRequest.mobile,
            bank = invoiceRequest.bank.orEmpty(),
            bank_code = invoiceRequest.bank_code.orEmpty(),
            company_address = invoiceRequest.company_address.orEmpty(),
            company_tel = invoiceRequest.company_tel.orEmpty(),
            remark = invoiceRequest.remark.orEmpty()
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke()
            }
        })
    }

    /**
     * Same paging and error convention as the product lists, typed for `MyContact`.
     */
    fun getMyContactList(page:Int,callback: (ListData<MyContact>) -> Unit, errorCallback: (Int) -> Unit){
        val req = MQNetworkCenter.getInstance().api.getMyContactList(page)
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ListData<MyContact>)
            }

            override fun fail(code: Int, msg: String) {
                super.fail(code, msg)
                errorCallback.invoke(code)
            }

            override fun error(throwable: Throwable) {
                super.error(throwable)
                errorCallback.invoke(-1)
            }
        })
    }

    /**
     * Passes the returned `TopPrice` to the caller. Failures never reach `callback`.
     */
    fun getTopPrice(callback: (TopPrice) -> Unit){
        val req = MQNetworkCenter.getInstance().api.getTopPrice()
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as TopPrice)
            }
        })
    }

    /**
     * Sends the placement fields as given and hands the resulting `ChargeOrder` to the caller.
     */
    fun submitTopOrder(orderRequest: SubmitTopOrderRequest,callback: (ChargeOrder) -> Unit){
        val req = MQNetworkCenter.getInstance().api.submitTopOrder(
            id = orderRequest.id,
            city = orderRequest.city,
            trade = orderRequest.trade,
            category = orderRequest.category,
            day = orderRequest.day
        )
        NetworkUtils.execute(req, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as ChargeOrder)
            }
        })
    }

    /**
     * Loads a post by id and hands it over as `BasePublishInfo`. Only success reaches `callback`.
     */
    fun getPublishEditInfo(id: String, callback: (BasePublishInfo) -> Unit) {
        val request = MQNetworkCenter.getInstance().api.getPublishEditInfo(id)
        NetworkUtils.execute(request, object : AbstractMQCallback(context) {
            override fun <T> success(data: T) {
                callback.invoke(data as BasePublishInfo)
            }
        })
    }
}
