/*
 * Builds one Retrofit instance from a base URL, an OkHttp client and a Gson converter, with an
 * RxJava 2 call adapter so service methods can return Rx types; createService turns an interface
 * into a proxy that shares this setup.
 */
package com.brirelor.com.zeus.library.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private String mBaseUrl;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;

    public RetrofitClient(String baseUrl) {
        // Falls back to a default OkHttpClient and a default Gson converter.
        this(baseUrl, new OkHttpClient.Builder().build(), GsonConverterFactory.create());
    }

    public RetrofitClient(String baseUrl, OkHttpClient client, GsonConverterFactory factory) {
        this.mBaseUrl = baseUrl;
        this.mOkHttpClient = client;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
