/*
 * Stand-in for the vivo ad SDK (not the real SDK).
 */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String msg);

    void onFrequency();

    void onRequestLimit();

    void onVideoStart();

    void onVideoCompletion();

    void onVideoError(String msg);

    void onVideoCached();

    void onNetError(String msg);

    void onVideoClose(int closeType);

    void onVideoCloseAfterComplete();

    void onRewardVerify();
}
