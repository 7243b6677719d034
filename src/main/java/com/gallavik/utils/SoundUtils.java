package com.gallavik.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.gallavik.Xlab;

public class SoundUtils {

    private static final String TAG = "SoundUtils.";

    private static MediaPlayer mediaPlayer;

    /**
     * Each call creates a new player and overwrites the static reference, so only the latest
     * player can be stopped later. Failures are logged, not thrown.
     */
    public static void openAssetMusics(String filePath, boolean isLoop) {
        try {
            AssetFileDescriptor fileDescriptor = Xlab.getContext().getAssets().openFd(filePath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(
                fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(),
                fileDescriptor.getLength()
            );
            mediaPlayer.prepare();
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.d(TAG + "openAssetMusics" + " error,e=" + e);
        }
    }

    /**
     * A call before any successful open hits a null player; the catch only logs it.
     */
    public static void stopAssetMusics() {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            LogUtils.d(TAG + "stopAssetMusics" + " error,e=" + e);
        }
    }
}
