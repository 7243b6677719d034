/*
 * Stand-in for the vivo union SDK (not the real SDK).
 */
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    boolean passPrivacy;

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }
}
