/*
 * OkHttp helpers: a GET and a POST that each build a new client with a cookie jar kept in
 * SharedPreferences, also send an explicit Cookie header, and execute synchronously. On
 * IOException they report the error through onFailure, which shows a toast on the main thread, and
 * return null. singleLoging shows a blocking notice that the account was signed in elsewhere and
 * sends the user to LoginActivity.
 */
package com.ixnovia.voicebook.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.util.Retrofit.NetworkUtil;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装公用的http请求
 */
public class HttpRequest {

    /**
     * Runs synchronously, so it must be called off the main thread. The caller receives the live
     * Response and must close its body; null means the call failed and a toast has already been
     * shown.
     */
    public static Response sendOkHttpRequest(String cookie,String address, Context context) {

        ClearableCookieJar cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        Log.d("nnnnn", NetworkUtil.isNetworkConnected(context)+"99");
        Response response = null;
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        okhttp3.Request request = new okhttp3.Request
                .Builder()
                .url(address)
                .header("Cookie",cookie)
                .build();
        try {
            response = client.newCall(request).execute();
            Log.d("请求值",response.toString());
            return response;
        } catch (IOException e){
            e.printStackTrace();
            onFailure(e,context);
            return response;
        }
    }

    /**
     * POST counterpart of sendOkHttpRequest with the same return rule: the Response, or null after
     * onFailure.
     */
    public static Response sendOkHttpResponse(String address, RequestBody requestBody,String cookie,Context context) {
        ClearableCookieJar cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
        Response response = null;
        okhttp3.Request request = new okhttp3.Request
                .Builder()
                .url(address)
                .header("Cookie",cookie)
                .post(requestBody)
                .build();

        try {
            response = client.newCall(request).execute();
            Log.d("请求结果：",response.toString());
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(e,context);
        }
        return response;
    }


    /**
     * Chooses a toast from the connectivity state and the exception type. With no network the
     * message is always net_not_connected. With a network, SocketTimeoutException or
     * ConnectException gives net_server_connected_error, any other Exception gives
     * net_unknown_error, and a Throwable that is not an Exception gives net_not_connected. For
     * instance, an UnknownHostException while online shows net_unknown_error.
     */
    public static void onFailure(final Throwable e, final Context context) {
        // Requests mostly run on worker threads, where no toast can be made: it is shown from the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters onFailure on the main looper, so the checks below run there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onFailure(e, context);
                }
            });
            return;
        }
        // 网络无连接的情况
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context,R.string.net_not_connected, Toast.LENGTH_SHORT).show();
        } else {
            // 服务器连接超时的情况
            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                // 有网络连接的情况
                if (NetworkUtil.isNetworkConnected(context)) {
                    Toast.makeText(context,R.string.net_server_connected_error, Toast.LENGTH_SHORT).show();
                    // 无网络连接的情况
                } else {
                    Toast.makeText(context,R.string.net_not_connected, Toast.LENGTH_SHORT).show();
                }
                // 软件本身的问题或未知情况
            } else if (e instanceof Exception) {
                Toast.makeText(context,R.string.net_unknown_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context,R.string.net_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog needs a context that can show windows, normally an Activity. It cannot be
     * cancelled, so the only way out is the button that opens LoginActivity.
     */
    public static void singleLoging(Context context){
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("您的帐号已在其他地方登录，如果不是您本人操作，请尽快修改密码！")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }).create();
        dialog.show();
    }
}
