package com.gallavik.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.gallavik.Xlab;

public class SoundUtils {

    private static final String TAG = "SoundUtils.";

    private static MediaPlayer mediaPlayer;

    /**
     * Each call releases the previous player and creates a new one, so only the latest player
     * plays and can be stopped later. The asset is closed again once the player has read it.
     * Failures are logged, not thrown.
     */
    public static void openAssetMusics(String filePath, boolean isLoop) {
        try (AssetFileDescriptor fileDescriptor = Xlab.getContext().getAssets().openFd(filePath)) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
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
            mediaPlayer.release();
        } catch (Exception e) {
            LogUtils.d(TAG + "stopAssetMusics" + " error,e=" + e);
        }
    }
}
