/*
 * Places a privacy-agreement gate in front of the caller's callback. When PromoSDK reports no
 * agreement is needed, the callback runs at once; when the user agreed earlier, the callback goes
 * to PromoSDK.onUserAgreed; otherwise a non-cancelable dialog with four clickable document links
 * is shown. Agreeing stores agreePrivacyAgreement and hands the callback to PromoSDK.onUserAgreed,
 * while declining finishes the activity. Both the agreed path and the dialog path take their
 * activity from ActivityLifecycleTracker.getCurrentActivity and return without running the
 * callback when it is null.
 */
package com.gallavik.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gallavik.Callback;
import com.gallavik.R;
import com.gallavik.auth.ui.BaseDialog;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.StringUtils;

public class PrivacyAgreement {

    /**
     * 用户协议展示
     */
    public static void showPrivacyAgreement(Callback callback) {
        //如果没有隐私协议，则直接执行回调
        if(!PromoSDK.showPrivacyAgreement()) {
            if(null != callback) {
                callback.callback();
            }
            return;
        }
        //如果用户已经同意隐私协议，则交由PromoSDK处理
        if (SPUtils.getBoolean("agreePrivacyAgreement", false)) {
            // The stored flag means the dialog appears only until the first agree; after that
            // every call goes straight to PromoSDK.
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                return;
            }
            PromoSDK.onUserAgreed(activity, callback);
        }else {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                return;
            }
            //按《》位置设置可点击区域
            String str =activity.getString(R.string.tips_privacy_agreement_new);
            // Each span runs from StringUtils.getIndex(str,'《',n) to the matching
            // StringUtils.getIndex(str,'》',n) plus one, so the closing bracket is part of the
            // link; n is 5, 6, 7 and 8 for the four links in order.
            SpannableString string = new SpannableString(str);
            //为点击文本设定协议事件
            //用户协议
            string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //不调用super，去掉下划线
                    //设置文本超链接样色
                    ds.setColor(Color.parseColor("#2878ff"));
                }

                @Override
                public void onClick(View widget) {
                    openUrl(activity,"https://legal.example/pages/game1/用户协议.html");
                }
            }, StringUtils.getIndex(str,'《',5), StringUtils.getIndex(str,'》',5)+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            //隐私政策
            string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //不调用super，去掉下划线
                    //设置文本超链接样色
                    ds.setColor(Color.parseColor("#2878ff"));
                }

                @Override
                public void onClick(View widget) {
                    String privacy = "https://legal.example/pages/privacy-policy-v2.html?name=";
                    // The app name is appended to the policy address unless AppUtils.getAppName
                    // returns "0", in which case the name parameter is left empty.
                    if (!AppUtils.getAppName().equals("0")) {
                        privacy = "https://legal.example/pages/privacy-policy-v2.html?name=" + AppUtils.getAppName();
                    }
                    openUrl(activity, privacy);
                }
            }, StringUtils.getIndex(str,'《',6), StringUtils.getIndex(str,'》',6)+1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            //儿童隐私保护声明
            string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //不调用super，去掉下划线
                    //设置文本超链接样色
                    ds.setColor(Color.parseColor("#2878ff"));
                }

                @Override
                public void onClick(View widget) {
                    openUrl(activity,"https://legal.example/pages/game1/儿童隐私保护声明.html");
                }
            }, StringUtils.getIndex(str,'《',7), StringUtils.getIndex(str,'》',7)+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            //权限说明
           string.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置文本超链接样色
                    ds.setColor(Color.parseColor("#2878ff"));
                }
               @Override
               public void onClick(View widget) {
                   openUrl(activity,"https://legal.example/pages/game1/permissions.html");
               }
            }, StringUtils.getIndex(str,'《',8), StringUtils.getIndex(str,'》',8)+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Cancelable is false, so the dialog can only be left through one of its two buttons.
            BaseDialog privacyDialog = new BaseDialog(new BaseDialog.Builder(activity)
                    //隐私弹窗标题
                    .setTitle(activity.getString(R.string.privacy_agreement_title))
                    //文案内容
                    .setContent(string)
                    //左按钮
                    .setLeftClick(activity.getString(R.string.privacy_agreement_disagree), (dialog)->{
                        // Declining records nothing and never runs the callback, so the dialog
                        // shows again on the next launch.
                        activity.finish();
                    })
                    //右按钮
                    .setRightClick(activity.getString(R.string.privacy_agreement_agree), (dialog)->{
                        // Stored before handing off, so later calls take the already-agreed
                        // branch.
                        SPUtils.put("agreePrivacyAgreement", true);
                        PromoSDK.onUserAgreed(activity, callback);
                    })
                    .setCancelable(false));
            privacyDialog.showDialog();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity Context; the address goes to
     * whichever app handles ACTION_VIEW for it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
