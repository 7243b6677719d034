/*
 * Stand-in for the vivo ad SDK (not the real SDK).
 */
package com.vivo.mobilead.model;

public class BackUrlInfo {
    /**
     * Where the ad sends the user back to; the stand-in's placeholder links nowhere.
     */
    public BackUrlInfo(String backUrl, String btnName) {
    }
}
