/*
 * Thin wrappers over Apache's DefaultHttpClient for a form POST and a GET, each with or without an
 * explicit cookie header. The caller supplies the client and an HttpResult. On success the
 * response is stored in the HttpResult and 0 is returned; any exception is printed and turned into
 * -1, with the holder left unchanged.
 */
package com.ixnovia.voicebook.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class HttpClient {

	private static final int BUFFER = 1024;	

	/**
	 * encod names the charset of the form body built from nvps. A null nvps throws inside the try
	 * and so also yields -1. When abort is true, the request is aborted after its response has
	 * been stored.
	 */
	public int httpPost(DefaultHttpClient httpclient, String url, Map<String, String> nvps, HttpResult rest, boolean abort, String encod){
		int result = 0;
		try {			
			HttpResponse res;
			HttpPost httpost = new HttpPost(url);
			httpost.setEntity(new UrlEncodedFormEntity(mapToParmsList(nvps), encod));
			res = httpclient.execute(httpost);
			rest.setRes(res);
			if(abort) {
				httpost.abort();
			}
		}catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public int httpPostSetCookie(DefaultHttpClient httpclient, String url, Map<String, String> nvps, HttpResult rest, boolean abort, String encod,String cookies){
		int result = 0;
		try {
			HttpResponse res;
			HttpPost httpost = new HttpPost(url);
			httpost.addHeader(new BasicHeader("Cookie", cookies));
			httpost.setEntity(new UrlEncodedFormEntity(mapToParmsList(nvps), encod));
			res = httpclient.execute(httpost);
			rest.setRes(res);
			if(abort) {
				httpost.abort();
			}
		}catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public int httpGet(DefaultHttpClient httpclient, String url, HttpResult rest, boolean abort){
		int result = 0;
		try {			
			HttpResponse res;
			HttpGet httpget = new HttpGet(url);
			res = httpclient.execute(httpget);
			rest.setRes(res);		
			if(abort) {
				httpget.abort();
			}
		}catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public int httpGetSetCookie(DefaultHttpClient httpclient, String url, HttpResult rest, boolean abort,String cookie){
		int result = 0;
		try {
			HttpResponse res;
			HttpGet httpget = new HttpGet(url);
			// HTTP header names are case-insensitive, so this lower-case "cookie" has the same
			// meaning as the "Cookie" used by the POST variant.
			httpget.addHeader("cookie",cookie);
			res = httpclient.execute(httpget);
			rest.setRes(res);
			if(abort) {
				httpget.abort();
			}
		}catch(Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * Copies the entries in the map's own iteration order; an empty map gives an empty form body.
	 */
	private List<NameValuePair> mapToParmsList(Map<String, String> map){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for(Map.Entry<String, String> parm : map.entrySet()) {
			nvps.add(new BasicNameValuePair(parm.getKey(),parm.getValue()));
		}
		return nvps;
	}
}
