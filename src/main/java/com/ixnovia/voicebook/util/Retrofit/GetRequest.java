/*
 * Declares a Retrofit GET to a per-call URL that returns the raw response body.
 */
package com.ixnovia.voicebook.util.Retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GetRequest {

        @GET
        Call<ResponseBody> getUrl(@Url() String url);
}
