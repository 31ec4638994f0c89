/*
 * Builds the single Retrofit client through which the app reaches its server. The constructor
 * registers three Gson type adapters for the product and publish base types, then creates the
 * MQApi proxy on BASE_URL. It uses a 30-second client from createOkHttpClient, whose interceptor
 * adds the bearer token and, while mq.api is set, sends gateway requests to the root that endpoint
 * derives.
 */
package com.fenratix.network;

import com.fenratix.GlobalConfig;
import com.fenratix.bean.product.BaseProductDetail;
import com.fenratix.bean.product.BaseProductInfo;
import com.fenratix.bean.product.GsonProductDetailSerialization;
import com.fenratix.bean.product.GsonProductInfoSerialization;
import com.fenratix.bean.publish.BasePublishInfo;
import com.fenratix.bean.publish.GsonPublishInfoSerialization;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MQNetworkCenter {

    /**
     * The one setting: the system property "mq.api" points the app at another server, such as the
     * backend replacement on this machine. The count gateway and the object store go to that
     * server too.
     */
    public static final String SETTING = "mq.api";

    /**
     * This is read once when the class loads; setting the property later doesn't move the Retrofit
     * client, although endpoint and the interceptor read the property again on every call.
     */
    public static final String BASE_URL = System.getProperty(SETTING, "https://api.example/api/");

    private static final String GATEWAY_HOST = "api-gateway.mengqin.vip";

    public static MQNetworkCenter instance = new MQNetworkCenter();

    private final MQApi api;

    private MQNetworkCenter() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BaseProductInfo.class, new GsonProductInfoSerialization())
                .registerTypeAdapter(BaseProductDetail.class, new GsonProductDetailSerialization())
                .registerTypeAdapter(BasePublishInfo.class, new GsonPublishInfoSerialization())
                .create();
        // Retrofit rejects a baseUrl whose path doesn't end in a slash, so an mq.api value like
        // that makes this constructor throw.
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(createOkHttpClient(30))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MQApi.class);
    }

    public static MQNetworkCenter getInstance() {
        return instance;
    }

    public MQApi getApi() {
        return api;
    }

    /**
     * The endpoint of an outside service: the set server's root when the setting is given.
     */
    public static String endpoint(String defaultEndpoint) {
        if (System.getProperty(SETTING) == null) {
            return defaultEndpoint;
        }
        HttpUrl base = HttpUrl.get(BASE_URL);
        return base.scheme() + "://" + base.host() + ":" + base.port();
    }

    /**
     * Sends "Authorization: Bearer <token>" while a token is held.
     */
    public static OkHttpClient createOkHttpClient(int seconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .writeTimeout(seconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // The token is read per request, so a new login or logout takes effect on the
                    // next call; a null or empty token sends no header.
                    String token = GlobalConfig.INSTANCE.getToken();
                    if (token != null && !token.isEmpty()) {
                        builder.header("Authorization", "Bearer " + token);
                    }
                    if (System.getProperty(SETTING) != null && request.url().host().equals(GATEWAY_HOST)) {
                        // Only the gateway request's encoded path moves onto the configured root;
                        // endpoint(null) can't fall back to null here because the property is set
                        // in this branch.
                        builder.url(HttpUrl.get(endpoint(null) + request.url().encodedPath()));
                    }
                    return chain.proceed(builder.build());
                })
                .build();
    }
}
