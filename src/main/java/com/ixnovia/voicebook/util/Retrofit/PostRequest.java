/*
 * Declares a Retrofit form-encoded POST to a per-call URL, where each map entry becomes one
 * key=value field.
 */
package com.ixnovia.voicebook.util.Retrofit;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostRequest {

    //    当然请求中也不可避免的会有一些很简单的字符串数据，这时候用用FieldMap就轻松搞定
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> postMap(@Url() String url, @FieldMap Map<String, String> map);
}
