/*
 * Stand-in for the vivo ad SDK (not the real SDK).
 */
package com.vivo.mobilead.video;

public class VideoAdParams {
    final String positionId;

    private VideoAdParams(String positionId) {
        this.positionId = positionId;
    }

    @Override
    public String toString() {
        return "VideoAdParams{positionId=" + positionId + "}";
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public VideoAdParams build() {
            return new VideoAdParams(positionId);
        }
    }
}
