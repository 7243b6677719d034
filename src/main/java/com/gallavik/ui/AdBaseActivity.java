package com.gallavik.ui;

import android.app.Activity;

/**
 * 透明页面，原生弹窗广告画在它上面，盖在游戏之上
 */
public class AdBaseActivity extends Activity {
}
