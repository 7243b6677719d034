package com.gallavik.promo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 渠道 SDK 使用的本地存储
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();
    private SharedPreferences sp;

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before getBoolean. Until then sp is null and reads throw NullPointerException.
     */
    public void init(Context context) {
        sp = context.getSharedPreferences("promo_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
