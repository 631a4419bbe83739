/*
 * Mutable holder that HttpClient's methods fill with the response; res stays null until it is set.
 */
package com.ixnovia.voicebook.base;

import org.apache.http.HttpResponse;

public class HttpResult {
	HttpResponse res = null;
	public HttpResponse getRes() {
		return res;
	}
	public void setRes(HttpResponse res) {
		this.res = res;
	}
}
