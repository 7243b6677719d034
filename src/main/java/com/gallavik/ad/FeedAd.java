package com.gallavik.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 信息流广告：type 0/1 高度自适应，其他类型填满辅助类已设置好大小的容器
 */
public class FeedAd extends NativeAd {
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected ViewGroup.LayoutParams adLayoutParams() {
        // Types 0 and 1 wrap to the ad's own height. The field starts at 0, so the ad wraps its
        // content until setType is called.
        int height = (type == 0 || type == 1) ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }
}
