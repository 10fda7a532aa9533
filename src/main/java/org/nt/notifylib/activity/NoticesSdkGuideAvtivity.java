/*
 * Guides the user to grant the permission that PermissionChecker tests and to turn on the
 * SettingStore switch, then hands off to the clean screen. initView builds the header and middle
 * panes and creates the animation presenter, which onCreate starts one second later. The access
 * button either enables the switch and opens the clean screen when the permission is already held,
 * or requests it and polls every 500 ms; once it is granted, the poll brings this screen back and
 * onResume forwards to the clean screen when both the permission and the switch are on. onDestroy
 * cancels both handlers' pending work before destroying the presenter.
 */
package org.nt.notifylib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.core.R;
import app.core.BackgroundSettingJumper;
import app.core.GuideAnimationPresenter;
import app.core.SettingStore;
import app.core.EventTracker;
import app.core.IntentExtraKeys;
import app.core.PermissionChecker;
import app.core.ToastGuide;

import org.nt.notifylib.view.PermissionToastView;

public class NoticesSdkGuideAvtivity extends BaseNotifyActivity implements View.OnClickListener {
    GuideAnimationPresenter guideAnimationPresenter;
    DialogHandler dialogHandler = new DialogHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delayed start reads guideAnimationPresenter, which only initView assigns, so
        // initView must have run before the one-second delay ends.
        startAnimation();
        boolean hasP = PermissionChecker.isPermissionGranted(getApplicationContext());
        boolean onSwi = SettingStore.isEnabled(getApplicationContext());
        if (hasP && onSwi) {
            EventTracker.track("noti_clean_guiad_page_show", "", 0l);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback on both handlers keeps the permission poll and the
        // delayed animation start from running after the activity and presenter are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        dialogHandler.removeCallbacksAndMessages(null);
        guideAnimationPresenter.destroy();
    }

    /**
     * Polls the permission. Removing itself first keeps at most one copy queued, and it re-posts
     * every 500 ms while the permission is missing. Example: if the permission is granted 1.2 s
     * after the tap, checks run at 0.5 s and 1.0 s (both missing), and the 1.5 s check stops the
     * loop and jumps back.
     */
    Runnable checkPermmisons = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(checkPermmisons);
            boolean isPermission = PermissionChecker.isPermissionGranted(getApplicationContext());
            if (!isPermission) {
                mHandler.postDelayed(checkPermmisons, 500);
            } else {
                mHandler.removeCallbacks(checkPermmisons);
                jumpBackFrombackgroundSetting();
            }
        }
    };
    /**
     * Declared after the runnable that uses it; this works because the runnable only reads the
     * field when it runs, after construction.
     */
    Handler mHandler = new Handler();

    @Override
    void initData() {

    }

    @Override
    void initView() {
        {
            // Clearing both containers means a repeat call replaces the views instead of stacking
            // them. Inflating with attachToRoot false uses the parent's layout params and leaves
            // the attaching to the addView calls below.
            mTopContainer.removeAllViews();
            mMiddleContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            RelativeLayout topGuideHeader = (RelativeLayout) inflater.inflate(R.layout.guide_activity_top, mTopContainer, false);
            topGuideHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            RelativeLayout guideMiddle = (RelativeLayout) inflater.inflate(R.layout.guide_activity_middle, mMiddleContainer, false);
            FrameLayout finishBtn = (FrameLayout) topGuideHeader.findViewById(R.id.finish);
            finishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticesSdkGuideAvtivity.this.finish();
                }
            });
            mTopContainer.addView(topGuideHeader);
            mMiddleContainer.addView(guideMiddle);
            // The presenter animates inside mMiddleContainer, so it is built only after
            // guideMiddle has been added there.
            guideAnimationPresenter = new GuideAnimationPresenter(this, mMiddleContainer);
            Button access = (Button) guideMiddle.findViewById(R.id.guide_activity_access_permission);
            access.setOnClickListener(this);
        }
    }

    private void startAnimation() {
        dialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideAnimationPresenter.start();
            }
        }, 1000);

    }

    /**
     * 关键状态改变情况，
     * 权限改变、开关状态改变。
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkForInterfaceChange();
    }

    @Override
    protected void onStop() {
        super.onStop();
        guideAnimationPresenter.stop();
    }

    /**
     * 根据关键权限 显示不同UI页面。
     */
    private void checkForInterfaceChange() {

        boolean hasP = PermissionChecker.isPermissionGranted(getApplicationContext());
        boolean onSwi = SettingStore.isEnabled(getApplicationContext());
        // Clears any queued permission check, so a poll left over from the access button cannot
        // fire after this decision.
        mHandler.removeCallbacksAndMessages(null);
        // Both on: record status 1 and leave for the clean screen. Otherwise record status 0 and
        // stay on the guide.
        if (hasP && onSwi) {
            goCleanActivity();
            EventTracker.track("noti_permission_status", "1", 0l);
            finish();
        } else {
            EventTracker.track("noti_permission_status", "0", 0l);
        }
    }

    /**
     * 从后台设置页面返回
     */
    private void jumpBackFrombackgroundSetting() {
        BackgroundSettingJumper.getInstance().jumpBack(getApplicationContext());
        // CLEAR_TOP and NEW_TASK bring this screen in front of the system settings page, and its
        // onResume then re-runs the state check.
        Intent intent = new Intent(NoticesSdkGuideAvtivity.this, NoticesSdkGuideAvtivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.guide_activity_access_permission) {
            EventTracker.track("NotiCleanGuideCleanClick", null, null);
            boolean onSwi = SettingStore.isEnabled(getApplicationContext());
            boolean hasP = PermissionChecker.isPermissionGranted(getApplicationContext());
            // Permission held: if the switch was off, turn it on and announce it with the
            // setting_switch_update local broadcast, then open the clean screen. Permission
            // missing: ask for it and start the 500 ms poll, because no result callback is used
            // here.
            if (hasP) {
                if (!onSwi) {
                    SettingStore.setEnabled(getApplicationContext(), true);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("setting_switch_update"));
                    BackgroundSettingJumper.getInstance().jumpBack(getApplicationContext());
                }
                goCleanActivity();
                finish();
            } else {
                PermissionChecker.requestPermission(this);
                mHandler.postDelayed(checkPermmisons, 500);
            }
        }
    }

    private void goSettingActivity() {
        Intent gotoSe = new Intent(NoticesSdkGuideAvtivity.this, NoticesSdkSettingActivity.class);
        startActivity(gotoSe);
        finish();
    }

    private void goCleanActivity() {
        Intent gotoCa = new Intent(NoticesSdkGuideAvtivity.this, NewNoticesSdkCleanAvtivity.class);
        gotoCa.putExtra("label", IntentExtraKeys.LABEL);
        startActivity(gotoCa);
        finish();
    }

    private void goDialogActivity() {
    }

    /**
     * Runnables posted here, such as the animation start, run directly. Only sent messages reach
     * handleMessage, and every one of them shows the overlay, whatever its what value.
     */
    class DialogHandler extends Handler {
        NoticesSdkGuideAvtivity activity;

        public DialogHandler(NoticesSdkGuideAvtivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            initUsageGuideView();
        }
    }


    private void initUsageGuideView() {
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay window type depends on the API level: TYPE_TOAST from KITKAT (19) up,
        // TYPE_SYSTEM_ALERT below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        final PermissionToastView usageView = new PermissionToastView(this);
        // The listener holds the same final windowManager and view, so dismissing removes exactly
        // the full-screen, translucent overlay added below.
        usageView.setOnPopViewDimissListener(new ToastGuide.DismissListener() {
            @Override
            public void onDismiss() {
                windowManager.removeView(usageView);
            }
        });
        windowManager.addView(usageView, params);
    }
}
