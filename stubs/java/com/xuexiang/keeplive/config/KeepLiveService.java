/*
 * Stand-in for the KeepLive library (com.xuexiang.keeplive): the keep-alive work's callbacks.
 */
package com.xuexiang.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
