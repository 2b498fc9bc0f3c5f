/*
 * Builds a Retrofit client for the static baseUrl with a plain-string converter, and hands out
 * ResponseService proxies from the client most recently built.
 */
package com.galmeMex.retrofit;

import org.springframework.stereotype.Component;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@Component
public class RetrofitApi {
    public static String baseUrl;
    private static Retrofit retrofit;

    public static Retrofit getInstance() {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Reads the field that getInstance sets, so getInstance must have run first.
     */
    public ResponseService getResponseService() {
        return retrofit.create(ResponseService.class);
    }
}
