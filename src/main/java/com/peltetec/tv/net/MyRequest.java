/*
 * Builds Retrofit service proxies backed by OkHttp and Gson, with an RxJava call adapter so
 * interface methods may return Observable. getNasService targets whatever NAS_BOX_HOST holds at
 * call time, and getAppService targets a fixed base URL. Both go through the single lazily created
 * instance.
 */
package com.peltetec.tv.net;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRequest {


    /**
     * Public and mutable: NasModel and getNasService read these on every call, so changing them
     * redirects later requests.
     */
    public static String NAS_BOX_HOST = "http://192.168.31.1:8910";
    public static String NAS_BOX_PATH = "peltetecFileStation";
    public static String NAS_BOX_NAME = "";


    private static MyRequest request = null;

    private MyRequest(){}

    public static synchronized MyRequest getInstance() {
        if (request == null) {
            request = new MyRequest();
        }
        return request;
    }

    /**
     * A new OkHttpClient and Retrofit are built on every call, so each service proxy has its own
     * client with 10-second connect, read and write timeouts.
     */
    public <S> S getService(String baseUrl, Class<S> service) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        //设置超时
        clientBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(logging);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(clientBuilder.build())
                .build();

        return retrofit.create(service);
    }

    public static NasService getNasService() {
        return MyRequest.getInstance().getService(NAS_BOX_HOST, NasService.class);
    }

    public static AppService getAppService() {
        return getInstance().getService("http://192.168.1.156", AppService.class);
    }

}
