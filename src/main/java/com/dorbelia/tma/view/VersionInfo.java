package com.dorbelia.tma.view;

import java.io.Serializable;

/**
 * Holds a serializable version-check result made up of a version code, the canLogin flag and
 * loginInfo text, a canUser flag, and an APK download URL, all stored as strings.
 */
public class VersionInfo implements Serializable {

    /**
     * The version code is text, so it has to be parsed before comparing; compared as strings, "10"
     * sorts before "9".
     */
    private String verCode; //当前版本号
    private String canLogin;
    private String loginInfo;
    private String canUser;
    /**
     * If this value is passed to UpdateUtil.downFile, the part after its last '/' becomes the name
     * of the saved file.
     */
    private String apkUrl;

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getCanLogin() {
        return canLogin;
    }

    public void setCanLogin(String canLogin) {
        this.canLogin = canLogin;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getCanUser() {
        return canUser;
    }

    public void setCanUser(String canUser) {
        this.canUser = canUser;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
