/*
 * Retrofit call declarations in which each method receives its full target address as an argument
 * through @Url. All three return the raw response body as a String call that the caller executes.
 */
package com.galmeMex.retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ResponseService {

    /**
     * The user name and password travel as the query parameters "username" and "password".
     */
    @POST
    Call<String> postRequestAsUrl(
            @Url String url,
            @Query("username") String userName,
            @Query("password") String password);

    @Headers("Content-Type: application/json")
    @POST
    Call<String> postRequestForTablesAction(
            @Url String url,
            @Header("Cookie") String authKey,
            @Body String body);

    @Headers("Content-Type: application/json")
    @GET
    Call<String> getRequestAsUrl(
            @Url String url,
            @Header("Authorization") String authKey);

}
