/*
 * Builds the ApiService that the cross-promo calls go through: a Retrofit instance with Gson
 * conversion, running over an OkHttp client with one-minute connect and read timeouts.
 */
package com.zalvedor.buttocksworkoutforwomen.retrofit_cross_promo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    private static final String ROOT_URL = "https://cross-promo.example/";


    /**
     * A new Retrofit and OkHttp client are built on every call. The base URL comes from the
     * crosspromo.url system property and falls back to ROOT_URL. Retrofit requires the base URL to
     * end in a slash, which ROOT_URL does.
     */
    private static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()

                .baseUrl(System.getProperty("crosspromo.url", ROOT_URL)).client(okClient())

                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }

    private static OkHttpClient okClient()  {
        return new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES).build();
    }


}
