/*
 * Stand-in for the vivo ad SDK (not the real SDK).
 */
package com.vivo.mobilead.model;

public class BackUrlInfo {
    final String backUrl;
    final String btnName;

    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }
}
