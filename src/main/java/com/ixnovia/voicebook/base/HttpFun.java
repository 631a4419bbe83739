package com.ixnovia.voicebook.base;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.LinkedList;

/**
 * 静态的 http 请求入口
 */
public class HttpFun {

    /**
     * POSTs the form; element 0 is the response body and element 1 the response's cookie.
     */
    public static String[] httpCookiePost(String url, LinkedList<BasicNameValuePair> params) {
        return new HttpConnection().httpCookiePost(url, params);
    }

    /**
     * GETs the url with the given Cookie header and returns the body, or "" when it fails.
     */
    public static String httpGetUrlSetCookie(String url, String cookie) {
        HttpResult rest = new HttpResult();
        try {
            // A return of 0 means success. Any other code, or an exception, yields "", so an empty
            // body and a failure look the same.
            if (new HttpClient().httpGetSetCookie(new DefaultHttpClient(), url, rest, false, cookie) == 0) {
                return EntityUtils.toString(rest.getRes().getEntity(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
