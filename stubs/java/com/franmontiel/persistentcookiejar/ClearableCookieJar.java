/*
 * Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), which no registry here
 * serves: only the members this app calls. An okhttp3 CookieJar.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
