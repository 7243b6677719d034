/*
 * Stand-in for the vivo union SDK (not the real SDK).
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
