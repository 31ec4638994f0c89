/*
 * Declares the Retrofit service for the app's backend. Each method maps to one path on the base
 * URL and returns an RxJava Flowable of the decoded reply. Most replies are wrapped in
 * Response<T>, and paged lists in Response<ListData<T>> driven by a page query. Null @Query,
 * @Field and @Part values are left out of the request by Retrofit. One multipart upload names an
 * absolute URL, which overrides the base URL, and executeDownload streams a raw body.
 */
package com.fenratix.network

import com.fenratix.bean.CategoryBean
import com.fenratix.bean.ChargeData
import com.fenratix.bean.CityBean
import com.fenratix.bean.GoodSourceParam
import com.fenratix.bean.IdentityBean
import com.fenratix.bean.MyContact
import com.fenratix.bean.OrderInvoice
import com.fenratix.bean.OssConfig
import com.fenratix.bean.ProductCategory
import com.fenratix.bean.ServiceCall
import com.fenratix.bean.Token
import com.fenratix.bean.TopPrice
import com.fenratix.bean.UpdateInfo
import com.fenratix.bean.UserInfo
import com.fenratix.bean.VipInfo
import com.fenratix.bean.message.SystemMessage
import com.fenratix.bean.product.BaseProductInfo
import com.fenratix.bean.product.GoodSourceDetail
import com.fenratix.bean.product.GoodSourceInfo
import com.fenratix.bean.product.ProductDetail
import com.fenratix.bean.product.ProductInfo
import com.fenratix.bean.publish.BasePublishInfo
import com.fenratix.bean.publish.GoodSourcePublishInfo
import com.fenratix.repository.AlipayOrder
import com.fenratix.repository.ChargeOrder
import com.fenratix.repository.CountTubeResult
import com.fenratix.repository.PayResult
import com.fenratix.repository.PaymentMethod
import com.fenratix.repository.ProductMobile
import com.fenratix.repository.TubeAd
import com.fenratix.ui.index.Banner
import com.brirelor.com.zeus.library.library.social.ShareBean
import com.brirelor.com.zeus.library.library.social.WeChatOrder
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit builds the implementation from these annotations, so paths and field names must match
 * the server exactly.
 */
interface MQApi {

    ///通用//////////////
    @FormUrlEncoded
    @POST("user/sms")
    fun getCode(@Field("mobile") mobile: String): Flowable<Response<Any>>

    /**
     * The code field carries the code obtained for the same mobile through getCode's user/sms
     * request; success yields a Token.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByPhone(@Field("mobile") mobile: String,
                     @Field("code") code: String): Flowable<Response<Token>>

    /**
     * Same path as getProductCategoryWithType but without a category query, decoded as one
     * CategoryBean instead of a list.
     */
    @GET("index/category")
    fun getProductCategory(): Flowable<Response<CategoryBean>>

    /**
     * Share payload for the index page; the other share methods return the same ShareBean type
     * from their own paths.
     */
    @GET("share/index")
    fun getIndexShare(): Flowable<Response<ShareBean>>

    /**
     * Banner data for the index page, with no parameters.
     */
    @GET("ad/index")
    fun getIndexAd(): Flowable<Response<Banner>>

    /**
     * Reads the sgj ad slot as TubeAd, the same type getTubeAd reads from the sgg slot.
     */
    @GET("ad/sgj/index")
    fun getRebarAd(): Flowable<Response<TubeAd>>

    /**
     * Share payload from the sgj share path.
     */
    @GET("share/sgj")
    fun getRebarShare(): Flowable<Response<ShareBean>>

    /**
     * The whole area list arrives in one reply, not paged.
     */
    @GET("area")
    fun getCityList(): Flowable<Response<List<CityBean>>>

    /**
     * Both ints go as query parameters, so the reply depends on the platform and versionCode the
     * caller passes.
     */
    @GET("update")
    fun getUpdateInfo(@Query("platform") platform: Int,
                      @Query("version") versionCode: Int): Flowable<Response<UpdateInfo>>

    /**
     * Paged search that shares location and page with index/list and returns the same
     * BaseProductInfo items.
     */
    @GET("index/search")
    fun search(@Query("q") q: String,
               @Query("location") location: String,
               @Query("page") page: Int): Flowable<Response<ListData<BaseProductInfo>>>


    ///登录//////////////
    @GET("user/oauth/qq")
    fun loginByQQ(@Query("access_token") access_token: String,
                  @Query("openid") openid: String): Flowable<Response<Token>>

    /**
     * Exchanges a code for a Token over GET, unlike the POST phone logins.
     */
    @GET("user/oauth/wx")
    fun loginByWechat(@Query("code") code: String): Flowable<Response<Token>>

    /**
     * Posts login_token and receives a Token like the other logins.
     */
    @FormUrlEncoded
    @POST("user/one_key/login")
    fun loginByOnePhone(@Field("login_token") login_token: String): Flowable<Response<Token>>

    ///商品//////////////

    @GET("index/list")
    fun getProductList(@Query("location") location: String,
                       @Query("page") page: Int): Flowable<Response<ListData<BaseProductInfo>>>

    /**
     * Shares product/detail with getGoodSourceDetail; the method the caller picks decides whether
     * the reply decodes as ProductDetail or GoodSourceDetail.
     */
    @GET("product/detail")
    fun getProductDetail(@Query("id") id: String,
                         @Query("location") location: String): Flowable<Response<ProductDetail>>


    /**
     * Fetches a product's mobile separately from its detail.
     */
    @GET("product/get_mobile")
    fun getProductMobile(@Query("id") id: String): Flowable<Response<ProductMobile>>


    /**
     * A null page is dropped from the query, while location, sort and city are always sent, empty
     * strings included.
     */
    @GET("product/list")
    fun getProductListWithKey(@Query("category_id") category_id: String,
                              @Query("location") location: String,
                              @Query("page") page: Int?,
                              @Query("sort") sort: String,
                              @Query("city") city: String): Flowable<Response<ListData<ProductInfo>>>

    /**
     * Same path as getProductCategory, but with a category query and a List<ProductCategory>
     * decode, so the reply shape must match the method called.
     */
    @GET("index/category")
    fun getProductCategoryWithType(@Query("category") category: String): Flowable<Response<List<ProductCategory>>>


    ///钢瓶//////////////
    @FormUrlEncoded
    @POST("count/compute")
    fun countTube(@Field("image") image: String?,
                  @Field("x") x: Int?,
                  @Field("y") y: Int?,
                  @Field("w") w: Int?,
                  @Field("h") h: Int?,
                  @Field("compute_type") computeType: Int = 1
    ): Flowable<Response<CountTubeResult>>

    /// 图片地址
    /// 裁剪区域左上角X坐标
    /// 裁剪区域左上角Y坐标
    /// 宽度
    /// 高度
    /// 计算类型
    @Headers("X-Ca-Version: v2", "X-Ca-Stage: RELEASE")
    @Multipart
    @POST("https://api-gateway.mengqin.vip/compute")
    fun newCountTube(@Part image: MultipartBody.Part,
                     @Part x: MultipartBody.Part?,
                     @Part y: MultipartBody.Part?,
                     @Part w: MultipartBody.Part?,
                     @Part h: MultipartBody.Part?,
                     @Part compute_type: MultipartBody.Part

    ): Flowable<Response<CountTubeResult>>


    /**
     * Share payload from the sgg share path.
     */
    @GET("share/sgg")
    fun getTubeShare(): Flowable<Response<ShareBean>>

    /**
     * Ad slot for sgg, decoded as TubeAd.
     */
    @GET("ad/sgg/index")
    fun getTubeAd(): Flowable<Response<TubeAd>>

    /**
     * image, client_name and type are always sent; length, num and remark are omitted from the
     * form when null.
     */
    @FormUrlEncoded
    @POST("count/sgg/sync")
    fun syncTube(@Field("image") image: String,
                 @Field("client_name") client_name: String,
                 @Field("type") type: Int,
                 @Field("length") length: Double?,
                 @Field("num") num: Int?,
                 @Field("remark") remark: String?
    ): Flowable<Response<Any>>

    ///消息//////////////
    @GET("user/auth/notify/system")
    fun getSystemMessage(@Query("page") page: Int): Flowable<Response<ListData<SystemMessage>>>

    ///用户//////////////
    @GET("user/auth/info")
    fun getUserInfo(): Flowable<Response<UserInfo>>

    /**
     * Unpaged list of IdentityBean entries.
     */
    @GET("user/auth/user_indentity")
    fun getIdentityList(): Flowable<Response<List<IdentityBean>>>

    /**
     * VIP data comes back as a list, not a single VipInfo.
     */
    @GET("user/auth/vip")
    fun getVipInfo(): Flowable<Response<List<VipInfo>>>


    /**
     * Paged with a nullable page; null leaves the parameter out.
     */
    @GET("user/auth/product/list")
    fun getMyPublishList(@Query("page") page: Int?): Flowable<Response<ListData<BaseProductInfo>>>

    /**
     * Reads one GoodSourceParam from callcar_category.
     */
    @GET("product/callcar_category")
    fun getGoodSourceParams():Flowable<Response<GoodSourceParam>>

    /**
     * from, to and page are all nullable and each null is dropped, so an all-null call requests
     * the bare path.
     */
    @GET("product/call_car_list")
    fun getGoodSourceList(@Query("from") from: String?,
                          @Query("to") to: String?,
                          @Query("page") page: Int?):Flowable< Response<ListData<GoodSourceInfo>>>

    /**
     * Same path and parameters as getProductDetail, decoded as GoodSourceDetail.
     */
    @GET("product/detail")
    fun getGoodSourceDetail(@Query("id") id: String,
                         @Query("location") location: String): Flowable<Response<GoodSourceDetail>>


    /**
     * Paged favourites, the items deleteMyFavourite and toggleProductFavourite act on.
     */
    @GET("user/auth/product/collect")
    fun getMyFavouriteList(@Query("page") page: Int?): Flowable<Response<ListData<BaseProductInfo>>>

    /**
     * Paged grey list, counterpart of deleteGreyList and toggleProductGreyList.
     */
    @GET("user/auth/product/greylist")
    fun getMyGreyList(@Query("page") page: Int?): Flowable<Response<ListData<BaseProductInfo>>>

    /**
     * Paged list of MyContact items.
     */
    @GET("user/auth/product/my_contract")
    fun getMyContactList(@Query("page") page: Int?): Flowable<Response<ListData<MyContact>>>

    /**
     * Shares edit_info with getGoodSourcePublishEditInfo; this one decodes as BasePublishInfo.
     */
    @GET("user/auth/product/edit_info")
    fun getPublishEditInfo(@Query("id") id: String): Flowable<Response<BasePublishInfo>>

    /**
     * Same edit_info call, decoded as GoodSourcePublishInfo.
     */
    @GET("user/auth/product/edit_info")
    fun getGoodSourcePublishEditInfo(@Query("id") id: String): Flowable<Response<GoodSourcePublishInfo>>

    /**
     * No parameters; returns a ServiceCall.
     */
    @GET("customer_phone")
    fun getServiceCall(): Flowable<Response<ServiceCall>>

    /**
     * Share payload for one product by id.
     */
    @GET("share/product")
    fun getProductShare(@Query("id") id: String): Flowable<Response<ShareBean>>

    /**
     * Reads TopPrice with no input.
     */
    @GET("user/auth/product/get_top_price")
    fun getTopPrice(): Flowable<Response<TopPrice>>

    /**
     * Checks an order by order_id, the same key the order/pay methods post.
     */
    @GET("order/check_pay")
    fun getPayResult(@Query("order_id") order_id: String): Flowable<Response<PayResult>>

    /**
     * Unlike most ids here, the invoice id is an Int.
     */
    @GET("user/auth/invoice/detail")
    fun getInvoice(@Query("id") id: Int): Flowable<Response<OrderInvoice>>

    /**
     * Paged invoice list; a null page is omitted.
     */
    @GET("user/auth/invoice/list")
    fun getInvoiceList(@Query("page") page: Int?): Flowable<Response<ListData<OrderInvoice>>>

    /**
     * Paged history in the same ListData<OrderInvoice> shape as getInvoiceList.
     */
    @GET("user/auth/invoice/history")
    fun getInvoiceHistory(@Query("page") page: Int?): Flowable<Response<ListData<OrderInvoice>>>

    /**
     * Reads OssConfig from an auth path with no arguments.
     */
    @GET("user/auth/aliyun_oss")
    fun getOssConfig(): Flowable<Response<OssConfig>>


    ///订单
    @GET("topup/index")
    fun getChargeData(): Flowable<Response<ChargeData>>

    /**
     * Posts an id to order/topup and gets back a ChargeOrder.
     */
    @FormUrlEncoded
    @POST("order/topup")
    fun getOrder(@Field("id") id: String): Flowable<Response<ChargeOrder>>

    /**
     * Shares order/pay with payWithWeChat; payment defaults to ALIPAY, and the reply always
     * decodes as AlipayOrder even if payment is overridden.
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun payWithAlipay(@Field("order_id") order_id: String,
                      @Field("payment") payment: String = PaymentMethod.ALIPAY.value)
            : Flowable<Response<AlipayOrder>>


    /**
     * Same endpoint with payment defaulting to WECHAT and a WeChatOrder reply.
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun payWithWeChat(@Field("order_id") order_id: String,
                      @Field("payment") payment: String = PaymentMethod.WECHAT.value)
            : Flowable<Response<WeChatOrder>>

    /**
     * All five fields are required, day as an Int; the reply is a ChargeOrder like getOrder's.
     */
    @FormUrlEncoded
    @POST("user/auth/product/to_top")
    fun submitTopOrder(@Field("id") id: String,
                       @Field("city") city: String,
                       @Field("trade") trade: String,
                       @Field("category") category: String,
                       @Field("day") day: Int
    ): Flowable<Response<ChargeOrder>>


    ///上报
    @POST("user/auth/sync_login_time")
    fun syncLoginTime(): Flowable<Response<Any>>

    @GET
    @Streaming
    fun executeDownload(@Url url: String): Flowable<ResponseBody>

    ///编辑
    @FormUrlEncoded
    @POST("user/auth/invoice/apply")
    fun makeInvoice(@Field("order_ids") order_ids: String,
                    @Field("type") type: Int,
                    @Field("title") title: String,
                    @Field("code") code: String,
                    @Field("email") email: String,
                    @Field("address") address: String,
                    @Field("contact") contact: String,
                    @Field("mobile") mobile: String,
                    @Field("bank") bank: String,
                    @Field("bank_code") bank_code: String,
                    @Field("company_address") company_address: String,
                    @Field("company_tel") company_tel: String,
                    @Field("remark") remark: String
    ): Flowable<Response<Any>>


    /**
     * Posts a code to logout_code, with no typed reply.
     */
    @FormUrlEncoded
    @POST("user/auth/logout_code")
    fun postDestroyPersonCode(@Field("code") code: String): Flowable<Response<Any>>

    /**
     * Posts the reason to logout_user.
     */
    @FormUrlEncoded
    @POST("user/auth/logout_user")
    fun destroyPerson(@Field("reason") reason: String): Flowable<Response<Any>>

    /**
     * ids is one String field, so any set of ids must be combined into that string before the
     * call.
     */
    @FormUrlEncoded
    @POST("user/auth/product/del_collect")
    fun deleteMyFavourite(@Field("ids") ids: String): Flowable<Response<Any>>

    /**
     * Same single ids field as deleteMyFavourite.
     */
    @FormUrlEncoded
    @POST("user/auth/product/del")
    fun deleteMyPublish(@Field("ids") ids: String): Flowable<Response<Any>>

    /**
     * Same ids form as the other delete calls.
     */
    @FormUrlEncoded
    @POST("user/auth/product/del_greylist")
    fun deleteGreyList(@Field("ids") ids: String): Flowable<Response<Any>>


    /**
     * The number parameter goes out under the mobile field, paired with code.
     */
    @FormUrlEncoded
    @POST("user/auth/update_mobile")
    fun updateMobile(@Field("mobile") number: String,
                     @Field("code") code: String): Flowable<Response<Any>>

    /**
     * Same mobile and code fields as updateMobile, sent to validator_mobile.
     */
    @FormUrlEncoded
    @POST("user/auth/validator_mobile")
    fun validateOldMobile(@Field("mobile") number: String,
                          @Field("code") code: String): Flowable<Response<Any>>

    /**
     * Same path as getUserInfo but POST; sex is dropped when null, while avatar and title are
     * always sent.
     */
    @FormUrlEncoded
    @POST("user/auth/info")
    fun updatePersonInfo(@Field("avatar") avatar: String,
                         @Field("title") title: String,
                         @Field("sex") sex: Int?
    ): Flowable<Response<Any>>

    /**
     * Refresh over GET with the item id.
     */
    @GET("user/auth/product/refresh")
    fun refreshMyPublish(@Query("id") id: String): Flowable<Response<Any>>

    /**
     * GET with no parameters that yields a new Token.
     */
    @GET("user/auth/refresh_token")
    fun refreshToken(): Flowable<Response<Token>>

    /**
     * Posts only the product id; the reply carries no typed data.
     */
    @FormUrlEncoded
    @POST("product/collect")
    fun toggleProductFavourite(@Field("id") id: String): Flowable<Response<Any>>

    /**
     * Same id-only form as toggleProductFavourite, on the greylist path.
     */
    @FormUrlEncoded
    @POST("product/greylist")
    fun toggleProductGreyList(@Field("id") id: String): Flowable<Response<Any>>

    /**
     * identity goes as one identity[] entry per array element and is omitted when null, as are
     * i_pay and sex; mobile is a Long.
     */
    @FormUrlEncoded
    @POST("product/submit/video")
    fun publishVideo(
            @Field("longitude") longitude: String,
            @Field("latitude") latitude: String,
            @Field("address") address: String,
            @Field("content") content: String,
            @Field("title") title: String,
            @Field("mobile") mobile: Long,
            @Field("i_pay") i_pay: Int?,
            @Field("remark") remark: String,
            @Field("sex") sex: Int?,
            @Field("identity[]") identity: IntArray?,
            @Field("media") media: String): Flowable<Response<Any>>

    /**
     * use_car_type is a required Int, while handling_type, haulage, cost_type, sex and identity
     * are omitted when null.
     */
    @FormUrlEncoded
    @POST("product/submit/callcar")
    fun publishGoodSource(
             @Field("from") from: String,
            @Field("to") to: String,
            @Field("use_car_type") use_car_type: Int,
            @Field("car_long") car_long: String,
            @Field("car_type") car_type: String,
            @Field("goods_weight") goods_weight: String,
            @Field("goods_volume") goods_volume: String,
            @Field("handling_type") handling_type: Int?,
            @Field("haulage") haulage: Int?,
            @Field("cost_type") cost_type: Int?,
            @Field("goods_title") goods_title: String,
            @Field("loading_time") loading_time: String,
            @Field("payment_type") payment_type: String,
            @Field("remark") remark: String,
            @Field("sex") sex: Int?,
            @Field("identity[]") identity: IntArray?,
            @Field("title") title: String,
            @Field("mobile") mobile: Long): Flowable<Response<Any>>

    /**
     * Same fields as publishVideo without media.
     */
    @FormUrlEncoded
    @POST("product/submit/text")
    fun publishText(
            @Field("longitude") longitude: String,
            @Field("latitude") latitude: String,
            @Field("address") address: String,
            @Field("content") content: String,
            @Field("title") title: String,
            @Field("mobile") mobile: Long,
            @Field("i_pay") i_pay: Int?,
            @Field("remark") remark: String,
            @Field("sex") sex: Int?,
            @Field("identity[]") identity: IntArray?): Flowable<Response<Any>>

    /**
     * media[] repeats once per element, so an empty array sends no media entries.
     */
    @FormUrlEncoded
    @POST("product/submit/image")
    fun publishImage(
            @Field("longitude") longitude: String,
            @Field("latitude") latitude: String,
            @Field("address") address: String,
            @Field("content") content: String,
            @Field("title") title: String,
            @Field("mobile") mobile: Long,
            @Field("i_pay") i_pay: Int?,
            @Field("remark") remark: String,
            @Field("sex") sex: Int?,
            @Field("identity[]") identity: IntArray?,
            @Field("media[]") media: Array<String>): Flowable<Response<Any>>

    /**
     * Shares edit_submit with the three other edit methods, which differ only in the fields
     * posted; here one media string and no sex or identity.
     */
    @FormUrlEncoded
    @POST("user/auth/product/edit_submit")
    fun editVideoPublishSubmit(
            @Field("id") id: String,
            @Field("longitude") longitude: String,
            @Field("latitude") latitude: String,
            @Field("address") address: String,
            @Field("content") content: String,
            @Field("title") title: String,
            @Field("mobile") mobile: Long,
            @Field("i_pay") i_pay: Int?,
            @Field("remark") remark: String,
            @Field("media") media: String): Flowable<Response<Any>>

    /**
     * The publishGoodSource fields plus id, without sex or identity.
     */
    @FormUrlEncoded
    @POST("user/auth/product/edit_submit")
    fun editGoodSourcePublishSubmit(
            @Field("id") id: String,
                @Field("from") from: String,
                @Field("to") to: String,
                @Field("use_car_type") use_car_type: Int,
                @Field("car_long") car_long: String,
                @Field("car_type") car_type: String,
                @Field("goods_weight") goods_weight: String,
                @Field("goods_volume") goods_volume: String,
                @Field("handling_type") handling_type: Int?,
                @Field("haulage") haulage: Int?,
                @Field("cost_type") cost_type: Int?,
                @Field("goods_title") goods_title: String,
                @Field("loading_time") loading_time: String,
                @Field("payment_type") payment_type: String,
                @Field("remark") remark: String,
                @Field("title") title: String,
                @Field("mobile") mobile: Long
    ): Flowable<Response<Any>>


    /**
     * Posts media[] once per element, like publishImage.
     */
    @FormUrlEncoded
    @POST("user/auth/product/edit_submit")
    fun editImagePublishSubmit(
            @Field("id") id: String,
            @Field("longitude") longitude: String,
            @Field("latitude") latitude: String,
            @Field("address") address: String,
            @Field("content") content: String,
            @Field("title") title: String,
            @Field("mobile") mobile: Long,
            @Field("i_pay") i_pay: Int?,
            @Field("remark") remark: String,
            @Field("media[]") media: Array<String>): Flowable<Response<Any>>

    /**
     * Text edit carries no media field.
     */
    @FormUrlEncoded
    @POST("user/auth/product/edit_submit")
    fun editTextPublishSubmit(
            @Field("id") id: String,
            @Field("longitude") longitude: String,
            @Field("latitude") latitude: String,
            @Field("address") address: String,
            @Field("content") content: String,
            @Field("title") title: String,
            @Field("mobile") mobile: Long,
            @Field("i_pay") i_pay: Int?,
            @Field("remark") remark: String): Flowable<Response<Any>>

    /**
     * Same fields as updateMobile, but the reply is a Token.
     */
    @FormUrlEncoded
    @POST("user/auth/binding_mobile")
    fun bindPhone(@Field("mobile") mobile: String,
                  @Field("code") code: String): Flowable<Response<Token>>

    /**
     * Posts the push device token under device_token with an Int platform.
     */
    @FormUrlEncoded
    @POST("push/umeng/binding_token")
    fun bindUmeng(@Field("platform") platform: Int,
                  @Field("device_token") deviceToken: String): Flowable<Response<Any>>

    /**
     * Sends compute_type, the same field countTube posts.
     */
    @FormUrlEncoded
    @POST("count/compute/has_share")
    fun notifyCloudTubeShared(@Field("compute_type") computeType: Int): Flowable<Response<Any>>

    /**
     * Binds by code over GET, with no typed reply.
     */
    @GET("user/auth/binding/wx")
    fun bindWeChat(@Query("code") code: String): Flowable<Response<Any>>

}
