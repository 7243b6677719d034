/*
 * Shows an overlay button bar and a centered settings panel on top of the activity that
 * ActivityLifecycleTracker reports as current, each inflated into one of two shared static
 * containers. SetButDialog builds the bar, and the bar's set button calls SetDialog with the same
 * type. The panel's close icon calls HideSetDialog. The policy buttons build a URL from
 * AppUtils.getAppName and open it through openUrl. Each show detaches a container and re-adds it,
 * so its views follow the latest activity, while hiding only empties a container.
 */
package com.gallavik.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.R;
import com.gallavik.Xlab;
import com.gallavik.XlabMean;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;

public class ChannelDialog {

    private static final String TAG = "ChannelDialog.";

    /**
     * Created once with the application context and reused for every bar; its children are
     * replaced on each SetButDialog call.
     */
    private static final ViewGroup mSetButContainer = new FrameLayout(Xlab.getContext());

    private static final ViewGroup mSetContainer = new FrameLayout(Xlab.getContext());

    /**
     * Shown in the panel for type "0", and the next text for type "2"; any other type keeps the
     * text from the layout.
     */
    private static final String qqOppo = "客服QQ：10000001";

    private static final String qqVivo = "客服QQ：10000002";

    /**
     * Type selects which button row is visible: "0" or "2" shows the first row, "1" the second,
     * and any other value hides both. Gravity is passed through XlabMean.convertGravity before it
     * is set on the container.
     */
    public static void SetButDialog(final String type, int gravity) {
        final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        LogUtils.d(TAG + "SetButDialog,type=" + type + ",gravity=" + gravity + ",currentActivity=" + currentActivity);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = XlabMean.convertGravity(gravity);

        // A view can have only one parent, so the container is removed from the activity it was
        // last added to; adding it again without this would throw.
        if (null != mSetButContainer.getParent()) {
            ((ViewGroup) mSetButContainer.getParent()).removeView(mSetButContainer);
        }
        currentActivity.addContentView(mSetButContainer, layoutParams);

        // Inflating with a null root leaves the layout's own root params unused; the wrap-content
        // container sizes it instead.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(currentActivity).inflate(R.layout.layout_set_but, null);

        LinearLayout oppoLayout = view.findViewById(R.id.oppo_but_layout);
        LinearLayout gromoreLayout = view.findViewById(R.id.gromore_but_layout);

        TextView setButton = view.findViewById(R.id.set_but);
        TextView moreButton = view.findViewById(R.id.more_but);
        TextView useButton = view.findViewById(R.id.use_but);
        TextView privacyButton = view.findViewById(R.id.privacy_but);


        //按渠道切换按钮布局：0/2 为 oppo/vivo，1 为 gromore
        if (type.equals("0") || type.equals("2")) {
            oppoLayout.setVisibility(View.VISIBLE);
            gromoreLayout.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            oppoLayout.setVisibility(View.GONE);
            gromoreLayout.setVisibility(View.VISIBLE);
        } else {
            oppoLayout.setVisibility(View.GONE);
            gromoreLayout.setVisibility(View.GONE);
        }

        //设置按钮
        setButton.setOnClickListener(v -> {
            LogUtils.d(TAG + "SetButDialog,click setBut");
            SetDialog(type);
        });

        //更多游戏按钮
        moreButton.setOnClickListener(v -> {
            LogUtils.d(TAG + "SetButDialog,click moreBut");
            // Click handlers keep the activity that was current when the bar was built, not the
            // one current at click time.
            PromoSDK.more(currentActivity);
        });

        //用户协议按钮
        useButton.setOnClickListener(v -> {
            LogUtils.d(TAG + "SetButDialog,click useBut");
            String url = "https://policy-host.example/pages/game1/用户协议.html";
            openUrl(currentActivity, url);
        });

        //隐私协议按钮
        privacyButton.setOnClickListener(v -> {
            LogUtils.d(TAG + "SetButDialog,click privacyBut");

            String url = "https://policy-host.example/pages/privacy-policy-v2.html?name=";
            // getAppName returns "0" when the label can't be read, and then the name parameter
            // stays empty; a label "Demo" gives ...?name=Demo.
            if (!AppUtils.getAppName().equals("0")) {
                url = "https://policy-host.example/pages/privacy-policy-v2.html?name=" + AppUtils.getAppName();
            }
            openUrl(currentActivity, url);
        });

        // Clearing first keeps a single copy of the bar when SetButDialog is called repeatedly.
        mSetButContainer.removeAllViews();
        mSetButContainer.addView(view);
        LogUtils.d(TAG + "SetButDialog end");
    }

    /**
     * 设置弹框
     *
     * @param type 渠道
     */
    public static void SetDialog(String type) {
        LogUtils.d(TAG + "SetDialog");
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the bar, the panel is always centered, whatever the caller wants.
        layoutParams.gravity = Gravity.CENTER;

        if (null != mSetContainer.getParent()) {
            ((ViewGroup) mSetContainer.getParent()).removeView(mSetContainer);
        }
        currentActivity.addContentView(mSetContainer, layoutParams);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.layout_set_dialog, null);
        ImageView closeImage = view.findViewById(R.id.closeIv);
        TextView ysButton = view.findViewById(R.id.ys_but);
        TextView kefuQq = view.findViewById(R.id.kefu_qq);

        //根据不同渠道显示不同客服qq
        if (type.equals("0")) {
            //oppo
            kefuQq.setText(qqOppo);
        } else if (type.equals("2")) {
            //vivo
            kefuQq.setText(qqVivo);
        }

        closeImage.setOnClickListener(v -> {
            LogUtils.d(TAG + "SetDialog,click closeIv");
            // Closing only clears the panel; the empty container stays attached until the next
            // SetDialog moves it.
            HideSetDialog();
        });
        ysButton.setOnClickListener(v -> {
            LogUtils.d(TAG + "SetDialog,click ysBut");

            String url = "https://policy-host.example/pages/privacy-policy-v2.html?name=";
            if (!AppUtils.getAppName().equals("0")) {
                url = "https://policy-host.example/pages/privacy-policy-v2.html?name=" + AppUtils.getAppName();
            }
            openUrl(currentActivity, url);

        });

        mSetContainer.removeAllViews();
        mSetContainer.addView(view);
    }

    /**
     * Leaves the empty container attached to its activity; the next SetButDialog moves it to the
     * current activity.
     */
    public static void HideSetBut() {
        if (null != mSetButContainer) {
            mSetButContainer.removeAllViews();
        }
    }

    public static void HideSetDialog() {
        if (null != mSetContainer) {
            mSetContainer.removeAllViews();
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start an activity from a non-activity context, since the method
        // accepts any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
