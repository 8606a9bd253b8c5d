package com.dortetix.android.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Every call to getClient builds a new Retrofit and OkHttp client and overwrites the static field.
 * The base URL is read from the static version at that moment, so a client built after version is
 * changed uses the new prefix. The address comes from the api.base.url system property when it is
 * set, so that a local server can stand in for the API.
 */
public class APIClient {

    private static Retrofit retrofit = null;

    private static String baseUrl = System.getProperty("api.base.url", "https://api.vpnresellers.com/");
    public static String version = "v3_2/";

    public static Retrofit getClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + version)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }

}
