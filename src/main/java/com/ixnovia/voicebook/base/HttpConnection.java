/*
 * HTTP calls over Apache HttpClient using UTF-8: a GET that takes its parameters in the query
 * string and returns the body, and a form POST that returns the body and a cookie header. Each
 * call creates a new DefaultHttpClient and overwrites the httpClient, response and result fields,
 * so these fields hold only the last call's state. Errors are printed, not thrown.
 */
package com.ixnovia.voicebook.base;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpConnection {
    private final String URLEncoding = "utf-8";
    private org.apache.http.client.HttpClient httpClient;
    private HttpResponse response;
    private String result;

    public HttpConnection() {
    }

    /**
     * Get方式必须将参数放入url里面
     **/
    public String httpGet(String baseUrl, LinkedList<BasicNameValuePair> params) {
        // Slashes are restored after encoding: path=a/b encodes to path=a%2Fb and is sent as
        // path=a/b.
        String param = URLEncodedUtils.format(params, URLEncoding).replace("%2F", "/");//可以自动替换特殊符号
        HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
        httpClient = new DefaultHttpClient();
        // A failed request returns null, never the body of an earlier one.
        result = null;
        try {
            response = httpClient.execute(getMethod);
            result = EntityUtils.toString(response.getEntity(), URLEncoding);//将流中读取返回给result
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();

        } catch (IOException e1) {
            e1.printStackTrace();

        }
        return result;
    }
    /**
     * Returns {body, cookie}. The cookie is the value of the first header whose name contains
     * "cookie" in any case, such as Set-Cookie, or "" if there is none. Both entries are filled
     * only after the body is read, so after any caught exception both stay null.
     */
    public String[] httpCookiePost(String baseUrl, LinkedList<BasicNameValuePair> params) {
        String cookie = "";
        String[] data = new String[2];
        try {
            HttpPost postMethod = new HttpPost(baseUrl);
            postMethod.setEntity(new UrlEncodedFormEntity(params, URLEncoding));
            httpClient = new DefaultHttpClient();
            response = httpClient.execute(postMethod);//执行提交方法
            Log.e("ContentValues","resCode = "+response.getStatusLine().getStatusCode());
            Header[] hs = response.getAllHeaders();
            if(hs != null){
                for(Header h:hs){
                    String hname = h.getName().toLowerCase();
                    if(hname.contains("cookie")){
                        cookie = h.getValue();
                        break;
                    }
                }
            }
            result = EntityUtils.toString(response.getEntity(), URLEncoding);//将流中读取返回给result
            Log.e("结果","结果"+result);
            data[0] = result;
            data[1] = cookie;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}
