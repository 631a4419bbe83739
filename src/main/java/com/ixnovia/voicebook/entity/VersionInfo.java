package com.ixnovia.voicebook.entity;

/**
 * 最新 APK 的版本信息
 */
public class VersionInfo {
    /**
     * Dotted numbers such as "1.10". It is null when the check failed.
     */
    private String version;
    private String apkUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
