/*
 * Declares Retrofit calls for file traffic to absolute URLs given per call: a multipart POST whose
 * parts come from a map, and a GET download.
 */
package com.ixnovia.voicebook.util.Retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileRequest {

    //使用PartMap来上传一串数据，多个文件
    @Multipart
    @POST()
    Call<ResponseBody> postFile(@Url() String url, @PartMap Map<String, RequestBody> map);

    /**
     * The body is handed over without buffering, so the caller has to read and close the
     * ResponseBody.
     */
    @Streaming // 大文件时要加不然会OOM
    @GET
    Call<ResponseBody> download(@Url() String url);
}
