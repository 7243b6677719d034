/*
 * Stand-in for the vivo union SDK (not the real SDK).
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(boolean paid);
}
