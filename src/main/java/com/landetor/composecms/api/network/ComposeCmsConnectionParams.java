/*
 * Bundles the values needed to reach a CMS server: server URL, customer id, affiliate name,
 * device, app key, platform language and an optional server username and password. Every field is
 * a plain mutable string with a getter and a setter, and none of them is checked or normalised
 * when it is set.
 */
package com.landetor.composecms.api.network;

public class ComposeCmsConnectionParams {
    private String mServerUrl;
    private String mCustomerId;
    private String mAffiliateName;
    private String mDevice;
    private String mAppKey;
    private String mHtAccessUsername;
    private String mHtAccessPassword;
    private String mPlatformLanguage;

    /**
     * Shorter form without server credentials: it passes empty strings for username and password,
     * so their getters return "" instead of null until setServerAuthentication or the individual
     * setters replace them.
     */
    public ComposeCmsConnectionParams(String serverUrl, String customerId, String affiliateName, String device, String appKey, String platformLanguage) {
        this(serverUrl, customerId, affiliateName, device, appKey, platformLanguage, "", "");
    }

    /**
     * Stores each argument as given, with no null or format checks; the last two arguments are the
     * server username and password.
     */
    public ComposeCmsConnectionParams(String serverUrl, String customerId, String affiliateName, String device, String appKey, String platformLanguage, String htAccessUsername, String htAccessPassword) {
        mServerUrl = serverUrl;
        mCustomerId = customerId;
        mAffiliateName = affiliateName;
        mDevice = device;
        mAppKey = appKey;

        mHtAccessUsername = htAccessUsername;
        mHtAccessPassword = htAccessPassword;

        mPlatformLanguage = platformLanguage;
    }

    /**
     * Sets username and password together, with the same effect as calling the two separate
     * setters in turn.
     */
    public void setServerAuthentication(String htAccessUsername, String htAccessPassword) {
        mHtAccessUsername = htAccessUsername;
        mHtAccessPassword = htAccessPassword;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String customerId) {
        mCustomerId = customerId;
    }

    public String getAffiliateName() {
        return mAffiliateName;
    }

    public void setAffiliateName(String affiliateName) {
        mAffiliateName = affiliateName;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String device) {
        mDevice = device;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getHtAccessUsername() {
        return mHtAccessUsername;
    }

    public void setHtAccessUsername(String htAccessUsername) {
        mHtAccessUsername = htAccessUsername;
    }

    public String getHtAccessPassword() {
        return mHtAccessPassword;
    }

    public void setHtAccessPassword(String htAccessPassword) {
        mHtAccessPassword = htAccessPassword;
    }

    public String getPlatformLanguage() {
        return mPlatformLanguage;
    }

    public void setPlatformLanguage(String language) {
        mPlatformLanguage = language;
    }
}
