/*
 * Launch screen that either shows a first-run consent guide or passes straight on to
 * CleanMainActivity. onCreate starts loading the "start_page" ad, asks for INTERNET if it is
 * missing, then calls initView. initView reads the first-launch preference: on a first run it
 * records the launch date and install time, reports the version name and shows the guide;
 * otherwise it logs a welcome event and initData opens the main screen. Both paths may add a
 * home-screen shortcut. The consent flags isAgreed1 and isAgreed2 are shared between the tick
 * listeners and the guide button.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.activity.ThemableActivity;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.R;
import com.google.android.gms.swipe.SwipeSdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.AdManager;
import app.core.AppPreferences;
import app.core.AppVersionUtil;
import app.core.ActivityTracker;
import app.core.CallEndSettings;
import app.core.ChannelReporter;
import app.core.ColoredClickableSpan;
import app.core.PermissionUtils;
import app.core.PrefsUtil;
import app.core.ScanSettings;
import app.core.ShortcutUtil;

/**
 * 启动页
 */
public class StartPageActivity extends ThemableActivity {
    private final String TAG = StartPageActivity.class.getSimpleName();
    private boolean isFirstLaunch = false;
    private RelativeLayout mViewGuide;
    private TextView guideBtn;
    /**
     * Turns the first-launch moment into year-month-day digits, stored under FIRST_LAUNCH_TIME; it
     * is only used from onCreate on the main thread.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ImageView imgAgree1;
    private ImageView imgAgree2;
    private TextView tvRule;
    /**
     * Both consent ticks start checked, which matches the guide button being clickable by default;
     * each tick listener flips its own flag.
     */
    private boolean isAgreed1 = true;
    private boolean isAgreed2 = true;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AdManager.getInstance().loadAd("start_page", R.layout.start_full_ad_content_layout, null);
        if (!PermissionUtils.hasInternetPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET}, 1);
        }
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Defaults to true when the preference is absent, so a fresh install takes the guide path;
        // it is written false only when the guide button is pressed, so leaving the guide without
        // pressing it shows the guide again next launch.
        isFirstLaunch = PrefsUtil.getBoolean(this, Constant.Pref.IS_FIRST_LAUNCH, true);
        if (isFirstLaunch) {
            PrefsUtil.putString(this, Constant.Pref.FIRST_LAUNCH_TIME, dateFormat.format(new Date()));
            AppPreferences.getInstance().setInstallTime(System.currentTimeMillis());
            ChannelReporter.report(AppVersionUtil.getVersionName(MyApp.getContext()));
            initGuide();
        } else {
            ActivityTracker.getInstance().logEvent("welcome_page_show");
            initData();
        }
        // Runs on both paths while the one-tap flag is unset; createShortCut then decides on its
        // own whether a shortcut is actually added.
        if (!PrefsUtil.getBoolean(this, Constant.Pref.IS_ONE_TAP_SHOWED, false)) {
            createShortCut(this);
        }
    }

    private void initData() {
        // Returning users get the main screen with first_launch false, and this activity is not
        // finished here; the finish is posted through handler to run 1000 ms later.
        Intent intent = new Intent(StartPageActivity.this, CleanMainActivity.class);
        intent.putExtra("first_launch", false);
        startActivity(intent);
        handler.postDelayed(runnable, 1000);
    }


    /**
     * Main-looper handler whose only posted task is runnable; onDestroy removes that task so a
     * pending finish cannot fire after the activity is destroyed.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            StartPageActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * Stamps ONE_TAP_SHOW_TIME on every call, then adds a shortcut when either no launcher
     * shortcut carries the app label or the stored created flag is false, so creation is skipped
     * only when both hold; the created flag is set before the shortcut request is made.
     */
    private void createShortCut(Context context) {
        PrefsUtil.putLong(MyApp.getContext(), Constant.Pref.ONE_TAP_SHOW_TIME, System.currentTimeMillis());
        String appLabel = AppVersionUtil.getInstance(context).getAppLabel();
        if (!ShortcutUtil.hasShortcut(context, appLabel) || !AppPreferences.getInstance().isShortcutCreated()) {
            Intent shortcutIntent = new Intent(context, CleanMainActivity.class);
            shortcutIntent.setAction(CleanMainActivity.class.getName());
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppPreferences.getInstance().setShortcutCreated(true);
            ShortcutUtil.createShortcut(context, shortcutIntent, R.mipmap.ic_launcher, appLabel);
        }
    }

    private void initGuide() {
        ActivityTracker.getInstance().logEvent("guid_page");
        mViewGuide = findViewById(R.id.rl_guide);
        guideBtn = findViewById(R.id.guide_btn);
        tvRule = findViewById(R.id.tv_rule);
        imgAgree1 = findViewById(R.id.img_agree1);
        imgAgree2 = findViewById(R.id.img_agree2);

        // The overlay is shown with every protection feature switched off, and they stay off
        // unless the guide button is later pressed with the second tick set.
        mViewGuide.setVisibility(View.VISIBLE);
        ActivityTracker.getInstance().logEventValue("click_guid", 0);
        ScanSettings.getInstance().setRealTimeScanEnabled(false);
        ScanSettings.getInstance().setIncomingCallLocationEnabled(false);
        ScanSettings.getInstance().setInstallScanEnabled(false);
        CallEndSettings.getInstance().setCallEndEnabled(false);
        SwipeSdk.setEnable(false);

        // Consuming every touch stops taps from reaching the views beneath the overlay.
        mViewGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        guideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the second tick decides whether the features are switched on (event value
                // 1) or off (value 0); the first tick affects just the button's look and
                // clickability.
                if (isAgreed2) {
                    ActivityTracker.getInstance().logEventValue("click_guid", 1);
                    ScanSettings.getInstance().setRealTimeScanEnabled(true);
                    ScanSettings.getInstance().setIncomingCallLocationEnabled(true);
                    ScanSettings.getInstance().setInstallScanEnabled(true);
                    CallEndSettings.getInstance().setCallEndEnabled(true);
                    SwipeSdk.setEnable(true);

                } else {
                    ActivityTracker.getInstance().logEventValue("click_guid", 0);
                    ScanSettings.getInstance().setRealTimeScanEnabled(false);
                    ScanSettings.getInstance().setIncomingCallLocationEnabled(false);
                    ScanSettings.getInstance().setInstallScanEnabled(false);
                    CallEndSettings.getInstance().setCallEndEnabled(false);
                    SwipeSdk.setEnable(false);
                }
                // Clearing the flag before leaving makes the next launch take the returning-user
                // path; the transition is then overridden with no enter animation and
                // activity_fade_in as the exit animation.
                PrefsUtil.putBoolean(StartPageActivity.this, Constant.Pref.IS_FIRST_LAUNCH, false);
                Intent intent = new Intent(StartPageActivity.this, CleanMainActivity.class);
                intent.putExtra("first_launch", true);
                startActivity(intent);
                StartPageActivity.this.finish();
                overridePendingTransition(0, R.anim.activity_fade_in);
            }
        });

        imgAgree1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch reads the old state because the flag flips afterwards: from true the
                // tick shows the default image, the button gets the disabled background, the flag
                // becomes false and the button stops taking clicks.
                if (isAgreed1) {
                    imgAgree1.setImageResource(R.drawable.tick_btn_permission_default);
                    guideBtn.setBackgroundResource(R.drawable.guide_btn_unable);
                } else {
                    imgAgree1.setImageResource(R.drawable.tick_btn_permission_selected);
                    guideBtn.setBackgroundResource(R.drawable.rect_progressbg);

                }
                isAgreed1 = !isAgreed1;
                guideBtn.setClickable(isAgreed1);
            }
        });

        imgAgree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps only the image and flips the flag; the value is read later by the guide
                // button's listener.
                if (isAgreed2) {
                    imgAgree2.setImageResource(R.drawable.tick_btn_permission_default);
                } else {
                    imgAgree2.setImageResource(R.drawable.tick_btn_permission_selected);
                }
                isAgreed2 = !isAgreed2;
            }
        });

        // LinkMovementMethod is needed for the ClickableSpan in the rule text to receive taps.
        tvRule.setText(getClickableSpan(getString(R.string.guide_agree1_text), R.color.guide_agree, this));
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 开关状态，目前固定返回关闭
     */
    private boolean getToggleOpen(int type) {
        return false;
    }

    /**
     * Because getToggleOpen always returns false, this always takes the dimmed branch: alpha 0.6
     * with the unchecked image.
     */
    private void setToggle(int type, RelativeLayout layout, ImageView img) {
        if (getToggleOpen(type)) {
            layout.setAlpha(1f);
            img.setImageResource(R.drawable.cb_start_checked);
        } else {
            layout.setAlpha(0.6f);
            img.setImageResource(R.drawable.cb_start_unchecked);
        }
    }

    /**
     * Wraps text so that the characters at indices 11 to 24 open the privacy policy page through
     * an ACTION_VIEW intent; text must be at least 25 characters long or setSpan throws
     * IndexOutOfBoundsException, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
     * the link.
     */
    private SpannableString getClickableSpan(String text, int colorId, Context context) {

        View.OnClickListener policy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://privacy.example/privacy-policy");
                intent.setData(content_url);
                startActivity(intent);
            }
        };

        SpannableString privacy = new SpannableString(text);
        ColoredClickableSpan privacySpan = new ColoredClickableSpan(policy, colorId, context);
        privacy.setSpan(privacySpan, 11, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return privacy;
    }
}
