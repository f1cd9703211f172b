/*
 * Reply data with no setters, so its private fields are filled reflectively; a key missing from
 * the reply leaves its field null.
 */
package com.peltetec.tv.bean;

/**
 * The update server's answer: the newest version name, its description and the APK's URL.
 */
public class UpdateInfo {
    private String verCodeNew;
    private String describe;
    private String downloadUrl;

    public String getVerCodeNew() {
        return verCodeNew;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
