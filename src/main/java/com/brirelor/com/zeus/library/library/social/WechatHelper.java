/*
 * Wraps the WeChat SDK in one process-wide instance: init must run first to keep the application
 * context and create the API handle, and then the login, share and payment methods each build an
 * SDK request object and hand it to sendReq. getApi, isWechatInstalled and getWechatAuth throw
 * IllegalStateException until init has run. Web-page sharing first loads the share image as a
 * bitmap through Glide and sends from the load callback, using a bundled drawable as the thumbnail
 * if the load fails.
 */
package com.brirelor.com.zeus.library.library.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirelor.com.zeus.library.R;

public class WechatHelper {
    private IWXAPI iwxapi;
    /**
     * Created eagerly when the class loads, but it holds no API handle until init is called.
     */
    private static WechatHelper instance = new WechatHelper();
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String FLAG_LOGIN = "login";
    public static final String FLAG_BIND = "bind";
    private Context context;

    private WechatHelper() {
    }

    public static WechatHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so that an Activity passed in is not held for the life
        // of the singleton.
        this.context = context.getApplicationContext();
        iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
    }

    public IWXAPI getApi() {
        if (iwxapi == null) {
            throw new IllegalStateException("not initialized");
        }
        return iwxapi;
    }

    public boolean isWechatInstalled() {
        if (iwxapi == null) {
            throw new IllegalStateException("not initialized");
        }
        return iwxapi.isWXAppInstalled();
    }

    /**
     * 请求微信登录返回code等信息
     *
     * @param flag 业务标识，以结果中获取
     */
    public void getWechatAuth(String flag) {
        if (iwxapi == null) {
            throw new IllegalStateException("not initialized");
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The flag travels as the auth request's state, so the caller can use FLAG_LOGIN or
        // FLAG_BIND to tell which flow the response belongs to.
        req.state = flag;
        iwxapi.sendReq(req);
    }

    public void shareWebToFriend(ShareBean shareBean, boolean isFriend) {
        // Glide loads asynchronously, so this method returns before anything is sent; the two
        // callbacks build the same message and differ only in where the thumbnail comes from.
        Glide.with(context)
                .asBitmap()
                .load(shareBean.getImage())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = shareBean.getUrl();
                        WXMediaMessage message = new WXMediaMessage(webpageObject);
                        message.title = shareBean.getTitle();
                        message.description = shareBean.getDescription();
                        message.setThumbImage(resource);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        // isFriend true targets a chat session; false targets the Timeline.
                        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        iwxapi.sendReq(req);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = shareBean.getUrl();
                        WXMediaMessage message = new WXMediaMessage(webpageObject);
                        message.title = shareBean.getTitle();
                        message.description = shareBean.getDescription();
                        // No loaded bitmap exists here, so the default drawable is decoded and
                        // converted to bytes for thumbData.
                        message.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default), true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        iwxapi.sendReq(req);
                    }
                });
    }

    public void shareImageToFriend(String imagePath, boolean isFriend) {
        WXImageObject imageObject = new WXImageObject();
        // The image is referenced by file path rather than embedded bytes, and no thumbnail or
        // title is set.
        imageObject.setImagePath(imagePath);

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);

    }

    /**
     * 微信支付
     *
     * @param weChatOrder 微信下单信息
     */
    public void pay(WeChatOrder weChatOrder) {
        // Each field is copied unchanged from the order, so the values reach the SDK exactly as
        // the order holds them.
        PayReq payReq = new PayReq();
        payReq.appId = weChatOrder.getAppid();
        payReq.timeStamp = weChatOrder.getTimestamp();
        payReq.partnerId = weChatOrder.getPartnerid();
        payReq.prepayId = weChatOrder.getPrepayid();
        payReq.nonceStr = weChatOrder.getNoncestr();
        payReq.sign = weChatOrder.getSign();
        payReq.packageValue = weChatOrder.getPackageName();
        iwxapi.sendReq(payReq);
    }

    private String buildTransaction(final String type) {
        // Each request gets a type-prefixed timestamp, for example "img" at 1700000000000 ms gives
        // "img1700000000000", while a null type gives only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
