package com.gallavik;

import android.view.Gravity;

/**
 * 游戏脚本传入的位置编号与 Android Gravity 的对应
 */
public class XlabMean {

    /**
     * Codes 0 to 6 map to the center, edge and corner positions. Any other value is returned
     * unchanged as raw Gravity flags, so Gravity.CENTER's own value stays as it is.
     */
    public static int convertGravity(int gravity) {
        switch (gravity) {
            case 0:
                return Gravity.CENTER;
            case 1:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 3:
                return Gravity.TOP | Gravity.START;
            case 4:
                return Gravity.TOP | Gravity.END;
            case 5:
                return Gravity.BOTTOM | Gravity.START;
            case 6:
                return Gravity.BOTTOM | Gravity.END;
            default:
                return gravity;
        }
    }
}
