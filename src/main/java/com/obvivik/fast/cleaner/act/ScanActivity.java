/*
 * Drives the security scan screen from start to result. onCreate binds the views, builds the three
 * shake animators, applies a starting security level color and calls startScan. startScan resets
 * the UI, starts the progress animations and registers mOnStageChange with the ScanManager
 * singleton. ScanManager then reports through that listener as the scan moves from viruses to
 * privacy to junk. Each finish callback fills mScanInfo, plays a reveal for its stage panel,
 * re-evaluates the security level and chains into the next stage's icon swap. After junk, stats
 * are reported as JSON, an exit animation opens ScanResultActivity, and stopScan follows a second
 * later; back or toolbar navigation instead offers the interrupt dialog.
 */
package com.obvivik.fast.cleaner.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.activity.BaseScanActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.ui.InterruptDialog;
import com.obvivik.fast.cleaner.R;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AnimatorHelper;
import app.core.AppPreferences;
import app.core.DeviceUtils;
import app.core.EventBusManager;
import app.core.Logger;
import app.core.LoggerFactory;
import app.core.ScanInfo;
import app.core.StatisticsReporter;

import org.dragonboy.alog.ALog;

public class ScanActivity extends BaseScanActivity implements View.OnClickListener {
    /**
     * The tag is CleanMainActivity's simple name, so this screen's log lines appear under that
     * tag.
     */
    private static final Logger log = LoggerFactory.getLogger(CleanMainActivity.class.getSimpleName());
    private LinearLayout mScanningBottomPanel;
    private RelativeLayout mScanningTopPanel;
    private RelativeLayout mScanningPanel;
    private RelativeLayout mScanningGarbagePanel;
    private RelativeLayout mScanningPrivacyPanel;
    private TextView mScanningPrivacyText;
    private ImageView mScanningPrivacyImage;
    private RelativeLayout mScanningPrivacyLayout;
    private TextView mScanningGarbageText;
    private TextView mScanningGarbageUnit;
    private ImageView mScanningGarbageImage;
    private RelativeLayout mScanningGarbageLayout;
    private RelativeLayout mScanningVirusPanel;
    private TextView mScanningVirusText;
    private ImageView mScanningVirusImage;
    private RelativeLayout mScanningVirusLayout;
    private ProgressBar mScanningProgress;
    private ImageView mScanningProgressImage;
    private ImageView mScanningProgressRing;
    private ImageView mScanningProgressStage;
    private TextView mScanningProgressText;
    private TextView mScanningTopTitle;
    private View mContentRoot;

    /**
     * Set in startScan; onJunkScanFinished subtracts it from the current time to get the scan
     * duration in milliseconds.
     */
    private long mScanStartTime = 0;//扫描的开始时间


    /**
     * The first changeTheme call clears this and paints the target color directly; every later
     * call animates from the previous level's color instead.
     */
    private boolean mIsFirstTimeChangeColor = true;//第一次进来的时候颜色不需要渐变
    /**
     * Created lazily in doStop and reused for the life of the activity; openResultActivity
     * dismisses it so it does not stay open when the result screen takes over.
     */
    private InterruptDialog mInterruptDialog = null;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread. onStageChange posts stage swaps through it and the junk exit posts a
     * delayed stopScan; onDestroy drops everything still pending.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A message with what 1 rebuilds the shake animators; every other message is
                // ignored.
                case 1:
                    startPrepareAnimator();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Its navigation icon is set to the back arrow when the header fade-in ends and cleared again
     * in stopScan.
     */
    private Toolbar mToolbar;
    /**
     * Steps through the risks, privacy and junk messages as each scan stage finishes.
     */
    private TextView mScanningProgressMessage;
    /**
     * Starts at RISK, so the first changeSecurityLevel passes RISK as the old level; changeTheme
     * only uses it for logging then, because the first call paints without animating.
     */
    private VirusEntity.SecurityLevel mCurrentLevel = VirusEntity.SecurityLevel.RISK;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy");
        // Removing pending messages first stops the delayed stopScan and posted stage swaps from
        // running against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        EventBusManager.getInstance().unregister(this);
        // Detaching the listener keeps further ScanManager callbacks from reaching this activity's
        // views after it is gone.
        ScanManager.getInstance().setProcessStateListener(null);
        AnimatorHelper.cancelAnimators(mScanningAnimatorProgress, mScanningAnimatorShakingVirus, mScanningAnimatorShakingPrivacy, mScanningAnimatorShakingGarbage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isScanningShowing()) {
                    doStop();
                }
                break;
            default:
                // Every key other than Back gets the default handling.
                return super.onKeyDown(keyCode, event);
        }
        // Back is consumed. It only opens the interrupt dialog while scanning is shown; otherwise
        // it does nothing.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before startPrepareAnimator and startScan, because both read the view
        // fields it fills.
        setContentView(R.layout.activity_scan);
        initView();
        startPrepareAnimator();
        // Sets the first theme color before the scan starts; because mIsFirstTimeChangeColor is
        // still true, this paints the background at once rather than fading.
        initSecurityLevel();
        startScan();
    }

    private void startPrepareAnimator() {
        // Only builds the shake animators; each is started later, when playStageIconSwap receives
        // it as its next animator.
        initScanningShakeAnimator();
    }

    private void changeScanColor(int toColor) {
        // Only logs the target color; changeTheme calls it on every theme change.
        log.debug("changeScanColor color:" + Integer.toHexString(toColor));
    }

    private void changeScanningColor(int toColor) {
        log.debug("changeScanningColor color:" + Integer.toHexString(toColor));
        // The actual background paint: changeTheme calls it once directly on the first theme
        // change and on each animation frame after that.
        mContentRoot.setBackgroundColor(toColor);
    }


    private void doStop() {
        // The dialog is built once and reused on later stop requests.
        if (mInterruptDialog == null) {
            mInterruptDialog = new InterruptDialog(this);
        }
        // While the dialog is already showing, a second Back or navigation tap does nothing, so
        // the stop click is reported and the listener attached only once per showing.
        if (!mInterruptDialog.isShowing()) {
            StatisticsReporter.reportStopClick();
            mInterruptDialog.setOnInterruptClickListener(new InterruptDialog.InterruptClickInterface() {
                @Override
                public void onContinue() {

                }

                @Override
                public void cancel() {
                    StatisticsReporter.reportStopConfirm();
                    // The main screen is started before stopScan calls finish, so the user lands
                    // there rather than on whatever was below this activity.
                    CleanMainActivity.start(ScanActivity.this);
                    stopScan();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void initView() {
        // Fills every view field that the rest of the class reads; nothing else may run before
        // this.
        mContentRoot = findViewById(R.id.rl_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar navigation goes through the same interrupt path as the Back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStop();
            }
        });
        mToolbar.setFocusableInTouchMode(true);

        mScanningTopPanel = (RelativeLayout) findViewById(R.id.rl_scan_top);
        mScanningPanel = (RelativeLayout) findViewById(R.id.rl_main_scan2);
        mScanningTopTitle = (TextView) findViewById(R.id.tv_top_tltle);
        mScanningBottomPanel = (LinearLayout) findViewById(R.id.rl_scan_bottom);
        mScanningVirusPanel = (RelativeLayout) findViewById(R.id.rl_main_virus);
        mScanningVirusLayout = (RelativeLayout) findViewById(R.id.rl_virus);
        mScanningVirusImage = (ImageView) findViewById(R.id.img_virus);
        mScanningVirusText = (TextView) findViewById(R.id.tv_virus);

        mScanningPrivacyPanel = (RelativeLayout) findViewById(R.id.rl_main_privacy);
        mScanningPrivacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
        mScanningPrivacyImage = (ImageView) findViewById(R.id.img_privacy);
        mScanningPrivacyText = (TextView) findViewById(R.id.tv_privacy);

        mScanningGarbagePanel = (RelativeLayout) findViewById(R.id.rl_main_garbage);
        mScanningGarbageLayout = (RelativeLayout) findViewById(R.id.rl_garbage);
        mScanningGarbageImage = (ImageView) findViewById(R.id.img_garbage);
        mScanningGarbageText = (TextView) findViewById(R.id.tv_garbage);
        mScanningGarbageUnit = (TextView) findViewById(R.id.tv_unit);

        mScanningProgress = (ProgressBar) findViewById(R.id.img_scanning_circle);
        mScanningProgressImage = (ImageView) findViewById(R.id.img_scanning_swipe);
        mScanningProgressRing = (ImageView) findViewById(R.id.img_scanning_ring);
        mScanningProgressStage = (ImageView) findViewById(R.id.img_scanning_stage);
        mScanningProgressText = (TextView) findViewById(R.id.tv_scanning_progress);
        mScanningProgressMessage = (TextView) findViewById(R.id.tv_scanning_message);

    }

    private boolean isScanningShowing() {
        // True once the header fade-in has ended and made the panel visible; stopScan animates it
        // to INVISIBLE. It gates both the Back handling and the final exit animation.
        return mScanningPanel.getVisibility() == View.VISIBLE;
    }

    private void initScanning() {
        // Each stage panel starts dimmed to 0.2 alpha with its count at "0" and hidden, while its
        // icon is shown at full alpha and normal scale. stopScan and the stage callbacks later
        // light each panel and swap the icon for its result.
        mScanningVirusLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        mScanningVirusPanel.setAlpha(0.2f);
        mScanningVirusText.setText("0");

        mScanningPrivacyLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        mScanningPrivacyPanel.setAlpha(0.2f);
        mScanningPrivacyText.setText("0");

        mScanningGarbageLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        mScanningGarbagePanel.setAlpha(0.2f);
        mScanningGarbageText.setText("0");

        mScanningTopTitle.setText(R.string.message_top_scanning);
        mScanningProgressStage.setImageResource(R.drawable.icon_virus);
        mScanningProgressMessage.setText(R.string.message_scanning_risks);

        AnimatorHelper.setVisibility(View.GONE, mScanningVirusText, mScanningPrivacyText, mScanningGarbageText, mScanningGarbageUnit);
        AnimatorHelper.setVisibility(View.VISIBLE, mScanningVirusImage, mScanningPrivacyImage, mScanningGarbageImage);
        AnimatorHelper.setAlpha(1.0f, mScanningVirusImage, mScanningPrivacyImage, mScanningGarbageImage);
        AnimatorHelper.setScale(1.0f, mScanningVirusText, mScanningPrivacyText, mScanningGarbageText, mScanningGarbageUnit);
        AnimatorHelper.setScale(1.0f, mScanningVirusImage, mScanningPrivacyImage, mScanningGarbageImage);
        // The progress visuals start fully transparent so that startScan's alpha animation can
        // fade them in from zero.
        AnimatorHelper.setAlpha(0.0f, mScanningProgressImage, mScanningProgressStage, mScanningProgressRing, mScanningPanel, mScanningTopPanel, mScanningProgress);

        AnimatorHelper.setScale(1.0f, mScanningProgressRing);
        mScanningProgress.setProgress(0);
    }

    public void startScan() {
        ALog.d("BaseActivity", 2, "startScan");
        // A new ScanInfo record is made for each scan; the three finish callbacks fill it and
        // onJunkScanFinished reports it.
        mScanInfo = new ScanInfo();
        // Stored as a string flag: "1" when the auto-scan preference is on, otherwise "0".
        mScanInfo.setAutoScan(AppPreferences.getInstance().isAutoScanEnabled() ? "1" : "0");
        mScanStartTime = System.currentTimeMillis();
        ScanManager.getInstance().prepareScan();
        //显示扫描相关的UI
        initScanning();
        // Any earlier spin animator is cancelled before the field is replaced, so starting a scan
        // again does not leave two spins running on the same image.
        AnimatorHelper.cancelAnimators(mScanningAnimatorProgress);
        mScanningAnimatorProgress = AnimatorHelper.rotate(300, new float[]{200.f, 200.f}, mScanningProgressImage);
        // The spin repeats without end until onJunkScanFinished, stopScan or onDestroy cancels it.
        mScanningAnimatorProgress.setRepeatCount(ValueAnimator.INFINITE);
        mScanningAnimatorProgress.setRepeatMode(ValueAnimator.RESTART);
        mScanningProgress.setVisibility(View.VISIBLE);

        AnimatorHelper.alphaKeyframes(300, new float[]{0.0f, 1.0f}, mScanningPanel, mScanningTopPanel, mScanningProgressImage, mScanningProgress).start();
        // setDuration(400) on this set, applied further down, overrides the 100 passed here,
        // because AnimatorSet.setDuration sets every child's duration.
        final AnimatorSet animatorHeaderIn = AnimatorHelper.playTogether(AnimatorHelper.alphaKeyframes(100, new float[]{0.1f, 0.6f, 1f, 1f}, mScanningBottomPanel, mScanningTopPanel));
        AnimatorHelper.progressAnimator(500, new int[]{0, 100}, mScanningProgress).start();
        mScanningAnimatorProgress.start();
        // The listener is registered only after the UI reset, so stage callbacks never animate
        // views that initScanning is about to reset.
        ScanManager.getInstance().setProcessStateListener(mOnStageChange);
        animatorHeaderIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mScanningTopPanel.setVisibility(View.VISIBLE);
                mToolbar.setNavigationIcon(R.drawable.back);
                mScanningPanel.setVisibility(View.VISIBLE);
                mScanningPanel.setAlpha(1f);
                mScanningTopPanel.setAlpha(1f);
                mScanningProgressImage.setAlpha(1f);
                mScanningProgress.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorHeaderIn.setInterpolator(new DecelerateInterpolator());
        animatorHeaderIn.setDuration(400);
        animatorHeaderIn.start();


    }

    /**
     * 启动扫描页
     *
     * @param context
     */
    public static void startMyActivity(Context context) {
        // Marks the launch source as the home screen; openResultActivity later passes a source on
        // to the result screen in the same extra.
        final Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.fromhome);
        context.startActivity(intent);
    }

    /**
     * Called with each ScanResultEvent.HandleDatas from the event bus, which onDestroy
     * unregisters; it recomputes the level from the stored last-scan data.
     */
    public void onEventMainThread(ScanResultEvent.HandleDatas handleDatas) {
        initSecurityLevel();
    }

    private void onScanningSecurityLevelChange(Constant.ScanType type, boolean isFinish) {
        // Checks run in order of severity and return at the first match, so DANGER wins over RISK
        // and RISK over SAFETY. Virus counts are checked for every stage, risks only from the
        // privacy stage on, and the SAFETY outcome only at the junk stage. For example, PRIVATE
        // with no viruses and a risk count of 2 sets the risky title and RISK. VIRUS with zero
        // viruses changes nothing.
        if (type == Constant.ScanType.VIRUS || type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            final int totalVirusCount = ScanManager.getInstance().getVirusList().size() + ScanManager.getInstance().getExtraVirusCount();
            if (totalVirusCount > 0) {
                mScanningTopTitle.setText(R.string.message_top_danger);
                changeSecurityLevel(VirusEntity.SecurityLevel.DANGER, getString(R.string.message_title_danger), "" + totalVirusCount + " " + getString(R.string.message_problems));
                return;
            }
        }
        if (type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            final int riskCount = ScanManager.getInstance().getRiskCount();
            if (riskCount > 0) {
                mScanningTopTitle.setText(R.string.message_top_Risky);
                changeSecurityLevel(VirusEntity.SecurityLevel.RISK, getString(R.string.message_title_risky), riskCount + " " + getString(R.string.message_problems));
                return;
            }
        }
        if (type == Constant.ScanType.GARBAGE) {
            if (isFinish) {
                // onJunkScanFinished has already written this key; here it is written again when
                // the garbage stage reports that it has finished.
                AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
            }
            final long optimizableSize = ScanManager.getInstance().getOptimizableSize();
            // A positive optimizable size only changes the title; the level stays SAFETY, so the
            // color stays blue.
            if (optimizableSize > 0) {
                mScanningTopTitle.setText(R.string.message_top_optimizable);
                changeSecurityLevel(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_optimizable), getString(R.string.message_protected));
            } else {
                mScanningTopTitle.setText(R.string.message_top_secure);
                changeSecurityLevel(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_secure), getString(R.string.message_protected));
            }
        }
    }

    private void changeSecurityLevel(VirusEntity.SecurityLevel level, String title, String message) {
        // The new level is stored before changeTheme runs, so the next change animates from this
        // level's color.
        final VirusEntity.SecurityLevel oldLevel = mCurrentLevel;
        mCurrentLevel = level;
        changeTheme(oldLevel, mCurrentLevel);
    }

    /**
     * 计算初始打开app时的安全级别
     *
     * @return
     */
    private VirusEntity.SecurityLevel calcInitSecurityLevel() {
        VirusEntity.SecurityLevel level;
        // Decision order: a first scan gives SAFETY; a stored DANGER gives DANGER; no stored scan
        // time gives RISK; 12 hours or more since the last scan gives RISK. Otherwise a stored
        // RISK stays RISK, and anything else, OPTIMIZABLE included, gives SAFETY. Example: last
        // scan 5 hours ago with a stored OPTIMIZABLE gives SAFETY, while 13 hours ago gives RISK.
        // getLastScanLevel must return a non-null string, because equals is called on it.
        if (isFirstScan) {
            level = VirusEntity.SecurityLevel.SAFETY;
        } else if (ScanManager.getInstance().getLastScanLevel().equals("" + VirusEntity.SecurityLevel.DANGER)) {//如果有高危，显示高危
            level = VirusEntity.SecurityLevel.DANGER;
        } else {
            final long lastScanTime = AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0l);
            if (lastScanTime == 0l) {//上次扫描的时间为空，显示为风险
                level = VirusEntity.SecurityLevel.RISK;
            } else {
                final long interval = System.currentTimeMillis() - lastScanTime;
                // Both the one-day branch and the twelve-hour branch give RISK, so any interval of
                // 12 hours or more ends here.
                if (interval >= DateUtils.DAY_IN_MILLIS) {
                    level = VirusEntity.SecurityLevel.RISK;
                } else if (interval >= DateUtils.HOUR_IN_MILLIS * 12) {
                    level = VirusEntity.SecurityLevel.RISK; //超过12小时，显示风险
                } else {
                    if (ScanManager.getInstance().getLastScanLevel().equals("" + VirusEntity.SecurityLevel.RISK)) {
                        level = VirusEntity.SecurityLevel.RISK;
                    } else if (ScanManager.getInstance().getLastScanLevel().equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE)) {
                        level = VirusEntity.SecurityLevel.SAFETY;
                    } else {
                        level = VirusEntity.SecurityLevel.SAFETY;
                    }
                }
            }
        }
        return level;
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    public void initSecurityLevel() {
        // Each of the three calc methods calls calcInitSecurityLevel on its own, so the level is
        // worked out three times from the same preferences and clock.
        final VirusEntity.SecurityLevel level = calcInitSecurityLevel();
        final String title = calcInitSecurityLevelTitle();
        final String message = calcInitSecurityLevelMessage();
        changeSecurityLevel(level, title, message);
    }

    /**
     * 获取安全级别的名称
     */
    private String getSecurityLevelTitle(VirusEntity.SecurityLevel level) {
        // "Unknown" is returned only for a level that no case matches; a null level would throw on
        // the switch.
        String title = "Unknown";
        switch (level) {
            case SAFETY:
                title = getString(R.string.message_title_secure);
                break;
            case OPTIMIZABLE:
                title = getString(R.string.message_title_optimizable);
                break;
            case RISK:
                title = getString(R.string.message_title_risky);
                break;
            case DANGER:
                title = getString(R.string.message_title_danger);
                break;
        }
        return title;
    }

    /**
     * 获取初始打开app时安全级别的文字说明
     */
    private String calcInitSecurityLevelTitle() {
        final VirusEntity.SecurityLevel level = calcInitSecurityLevel();
        String title;
        // SAFETY is split by the stored last level: a stored OPTIMIZABLE shows the optimizable
        // title even though the level itself is SAFETY.
        if (level != VirusEntity.SecurityLevel.SAFETY) {
            title = getSecurityLevelTitle(level);
        } else {
            final String status = ScanManager.getInstance().getLastScanLevel();
            if (status.equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE)) {
                title = getString(R.string.message_title_optimizable);
            } else {
                title = getString(R.string.message_title_secure);
            }
        }
        return title;
    }

    /**
     * 获取初始化app时安全级别的提示信息
     */
    private String calcInitSecurityLevelMessage() {
        final VirusEntity.SecurityLevel level = calcInitSecurityLevel();
        // The singular word is used whenever count is at most 1, so 0 reads as "0 " plus the
        // singular form and 3 as "3 " plus the plural form.
        final int count = ScanManager.getInstance().getProblemCount();
        String message;
        if (level == VirusEntity.SecurityLevel.DANGER) {
            if (count > 1) {
                message = count + " " + getString(R.string.message_problems);
            } else {
                message = count + " " + getString(R.string.message_problem);
            }
        } else if (level == VirusEntity.SecurityLevel.RISK) {
            // Uses the same thresholds as calcInitSecurityLevel: no stored time gives the never
            // message, 24 hours or more the day message, and 12 hours or more the twelve-hour
            // message. Below 12 hours the RISK level came from the stored scan result, so the
            // problem count is shown.
            final long lastScanTime = AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0l);
            if (lastScanTime == 0l) {
                message = getString(R.string.message_never);
            } else {
                final long interval = System.currentTimeMillis() - lastScanTime;
                if (interval >= DateUtils.DAY_IN_MILLIS) {
                    message = getString(R.string.message_day);
                } else if (interval >= DateUtils.HOUR_IN_MILLIS * 12) {
                    message = getString(R.string.message_tiem_12);
                } else {
                    if (count > 1) {
                        message = count + " " + getString(R.string.message_problems);
                    } else {
                        message = count + " " + getString(R.string.message_problem);
                    }
                }
            }
        } else {
            // Both branches give the protected message, so SAFETY and OPTIMIZABLE read the same.
            if (level == VirusEntity.SecurityLevel.SAFETY) {
                message = getString(R.string.message_protected);
            } else {
                message = getString(R.string.message_protected);
            }
        }
        return message;
    }

    /**
     * 获取安全级别对应的颜色
     */
    private int getSecurityLevelColor(VirusEntity.SecurityLevel level) {
        final Resources resources = getResources();
        int color;
        // SAFETY, OPTIMIZABLE and any other level share the blue color, so changeTheme sees no
        // color change between them and plays no fade.
        switch (level) {
            case SAFETY:
                color = resources.getColor(R.color.blue_main);
                break;
            case OPTIMIZABLE:
                color = resources.getColor(R.color.blue_main);
                break;
            case RISK:
                color = resources.getColor(R.color.yellow_main);
                break;
            case DANGER:
                color = resources.getColor(R.color.red_main);
                break;
            default:
                color = resources.getColor(R.color.blue_main);
                break;
        }
        return color;
    }

    /**
     * 获取背景图
     */
    private int getSecurityLevelBgDrawableId(VirusEntity.SecurityLevel level) {
        int color = R.drawable.blue_gradient;
        // SAFETY and OPTIMIZABLE share the blue gradient, which is also the result for any level
        // no case matches.
        switch (level) {
            case SAFETY:
                color = R.drawable.blue_gradient;
                break;
            case OPTIMIZABLE:
                color = R.drawable.blue_gradient;
                break;
            case RISK:
                color = R.drawable.yellow_gradient;
                break;
            case DANGER:
                color = R.drawable.red_gradient;
                break;
        }
        return color;
    }

    /**
     * 获取图标
     */
    private int getSecurityLevelIcon(VirusEntity.SecurityLevel level) {
        int iconId = R.drawable.icon_secure;
        switch (level) {
            case SAFETY:
                iconId = R.drawable.icon_secure;
                break;
            // OPTIMIZABLE keeps the secure icon set at the start.
            case OPTIMIZABLE:
                break;
            case RISK:
                iconId = R.drawable.icon_risk;
                break;
            case DANGER:
                iconId = R.drawable.icon_danger;
                break;
        }
        return iconId;
    }

    /**
     * 修改主题
     *
     * @param from
     * @param to
     */
    public void changeTheme(VirusEntity.SecurityLevel from, VirusEntity.SecurityLevel to) {
        // After the first call, which paints toColor directly, a change fades only when the two
        // level colors differ. ArgbEvaluator then blends them over 1000 ms and paints each frame;
        // for example, RISK to DANGER fades yellow to red over one second. Moving between levels
        // that share a color paints nothing.
        final int fromColor = getSecurityLevelColor(from);
        final int toColor = getSecurityLevelColor(to);
        log.debug("changeTheme from:" + Integer.toHexString(fromColor) + " to:" + Integer.toHexString(toColor));
        changeScanColor(toColor);
        if (mIsFirstTimeChangeColor) {
            mIsFirstTimeChangeColor = false;
            updateBackgroundColor();
            changeScanningColor(toColor);
        } else if (fromColor != toColor) {
            ValueAnimator changeColor = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            if (-fromColor != -toColor) {
                changeColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        changeScanningColor((Integer) animator.getAnimatedValue());
                    }
                });
                changeColor.setDuration(1000);
                changeColor.start();
            }
        }
    }

    public void updateBackgroundColor() {
    }

    ValueAnimator createScanningShakeAnimator(final View v) {
        // The shake goes through offsets 0, +w, -w and 0, where w is the shake_width dimension; it
        // repeats until cancelled.
        int shakeWidth = (int) getResources().getDimension(R.dimen.shake_width);
        ValueAnimator animator = AnimatorHelper.shake(100, new float[]{0, shakeWidth, -shakeWidth, 0}, v);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    public void initScanningShakeAnimator() {
        // The three animators are only built here; playStageIconSwap starts each one as its stage
        // begins, and the finish callbacks cancel them.
        mScanningAnimatorShakingVirus = createScanningShakeAnimator(mScanningVirusImage);
        mScanningAnimatorShakingPrivacy = createScanningShakeAnimator(mScanningPrivacyImage);
        mScanningAnimatorShakingGarbage = createScanningShakeAnimator(mScanningGarbageImage);
    }

    private void openResultActivity() {
        // The dialog may still be open when the scan ends on its own, so it is closed before the
        // result screen opens.
        if (mInterruptDialog != null) {
            mInterruptDialog.dismiss();//关闭对话框
        }
        final Intent intent = new Intent(ScanActivity.this, ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        // A source of -1 means no caller set one, so the home source is used for the result
        // screen.
        if (sourceFromId == -1) {
            sourceFromId = Constant.ProcessKey.ProcessTypeFromSource.fromhome;//如果不是其它地方跳转进来的就是默认为首页
        }
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, sourceFromId);
        startActivity(intent);
        // Passing 0 for both animations turns off the activity transition, so the result screen
        // appears in place of the exit animation.
        overridePendingTransition(0, 0);//关闭动画
    }

    /** 是否正在扫描 */
    boolean isScanning = false;
    /** 是否第一次扫描 */
    boolean isFirstScan = AppPreferences.getInstance().isNeverScanned();

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Clearing the navigation icon removes the back arrow that the header fade-in set.
        mToolbar.setNavigationIcon(null);
        isScanning = false;
        // The panels fade out first; only then is the level recomputed from the stored data, so
        // the color reflects the finished or stopped scan.
        AnimatorHelper.playSequentially(
                AnimatorHelper.animateVisibility(View.INVISIBLE, mScanningTopPanel, mScanningPanel),
                AnimatorHelper.runAction(new Runnable() {
                    @Override
                    public void run() {
                        initSecurityLevel();
                        updateBackgroundColor();
                    }
                })
        ).start();
        // Tells ScanManager to stop; onDestroy also removes this activity as its listener.
        ScanManager.getInstance().stopScan(true);
        updateBackgroundColor();
        AnimatorHelper.cancelAnimators(mScanningAnimatorShakingVirus, mScanningAnimatorShakingPrivacy, mScanningAnimatorShakingGarbage, mScanningAnimatorProgress);
        // finish is called right after the hide animation starts, so that animation runs while the
        // activity is already finishing.
        finish();//结束扫描界面
    }

    private ValueAnimator mScanningAnimatorProgress, mScanningAnimatorShakingVirus, mScanningAnimatorShakingPrivacy, mScanningAnimatorShakingGarbage;

    private ScanInfo mScanInfo;

    /**
     * Receives ScanManager's progress and stage callbacks. Only onStageChange goes through
     * mHandler; the other callbacks update views and start animations directly.
     */
    private final IProcessStateChange mOnStageChange = new IProcessStateChange() {
        //扫描进度
        @Override
        public void onProgress(float progress) {
            // Progress is cut to a whole number, so 42.7 is shown as "42".
            mScanningProgressText.setText("" + ((int) progress));
        }

        @Override
        public void onScanItem(String item) {

        }

        @Override
        public void onScanUpdate() {
            // Re-evaluated as the virus stage, so only a virus count can change the level here.
            onScanningSecurityLevelChange(Constant.ScanType.VIRUS, true);
        }

        @Override
        public void onSecurityLevelChange(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
        }

        @Override
        public void onStageChange(final IProcessStateChange.StageType stage) {
            switch (stage) {
                // Only the start of the virus stage is handled here. The privacy and junk icon
                // swaps are chained from the end of the previous stage's reveal animation instead.
                case START_VIRUSES:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This shows the virus icon, lights the virus panel and starts the
                            // virus shake as the next animator.
                            playStageIconSwap(mScanningVirusPanel, mScanningVirusLayout, mScanningProgressStage, R.drawable.icon_virus, mScanningAnimatorShakingVirus);
                        }
                    });
                    break;
            }
        }

        //病毒扫描结束
        @Override
        public void onVirusScanFinished(Map<String, AppInfo> virus, Map<String, AppInfo> risk, long startTime) {
            // Counts come from the map sizes. The keys of the virus map become virus names.
            // Package names and app names from the risk map are added in the same loop, so entry i
            // of each list belongs to the same app.
            mScanInfo.setVirusCount(virus.size());
            mScanInfo.setPrivacyCount(risk.size());
            final List<String> viruses = new ArrayList<>();
            final List<String> packages = new ArrayList<>();
            final List<String> names = new ArrayList<>();
            final List<String> appNames = new ArrayList<>();
            for (Map.Entry<String, AppInfo> entry : virus.entrySet()) {
                viruses.add(entry.getKey());
                packages.add(entry.getValue().getPackageName());
            }
            for (Map.Entry<String, AppInfo> entry : risk.entrySet()) {
                names.add(entry.getValue().getPackageName());
                appNames.add(entry.getValue().getAppName());
            }
            mScanInfo.setPrivacyAppNames(appNames);
            mScanInfo.setPrivacyPackages(names);
            mScanInfo.setVirusNames(viruses);
            mScanInfo.setVirusPackages(packages);
            mScanningProgressMessage.setText(R.string.message_scanning_privacy);
            AnimatorHelper.cancelAnimators(mScanningAnimatorShakingVirus);
            // Captured before the reveal starts, so the number shown matches the counts at finish
            // time. For example, 2 map entries plus 1 extra show "3".
            final int totalVirusCount = virus.size() + ScanManager.getInstance().getExtraVirusCount();
            final Animator animatorHoldOnVirusOk = buildStageRevealAnimator(mScanningVirusPanel, mScanningVirusLayout, mScanningVirusImage, mScanningVirusText,
                    null, new Runnable() {
                        @Override
                        public void run() {
                            mScanningVirusText.setText("" + totalVirusCount);
                            onScanningSecurityLevelChange(Constant.ScanType.VIRUS, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            //切换到隐私
                            playStageIconSwap(mScanningPrivacyPanel, mScanningPrivacyLayout, mScanningProgressStage, R.drawable.icon_private, mScanningAnimatorShakingPrivacy);
                        }
                    }
            );
            animatorHoldOnVirusOk.start();
        }

        //隐私扫描结束
        @Override
        public void onPrivacyScanFinished(final int size) {
            mScanningProgressMessage.setText(R.string.message_scanning_junk);
            // Both earlier shakes are cancelled, so the virus icon is stopped even if its own
            // cancel has not yet happened.
            AnimatorHelper.cancelAnimators(mScanningAnimatorShakingVirus, mScanningAnimatorShakingPrivacy);
            final Animator animatorHoldOnPrivacyOk = buildStageRevealAnimator(
                    mScanningPrivacyPanel, mScanningPrivacyLayout, mScanningPrivacyImage, mScanningPrivacyText,
                    null, new Runnable() {
                        @Override
                        public void run() {
                            // Shows the size passed by ScanManager, then re-evaluates as the
                            // privacy stage so a risk count can now raise the level to RISK.
                            mScanningPrivacyText.setText("" + size);
                            onScanningSecurityLevelChange(Constant.ScanType.PRIVATE, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            //切换到垃圾
                            playStageIconSwap(mScanningGarbagePanel, mScanningGarbageLayout, mScanningProgressStage, R.drawable.icon_garbage, mScanningAnimatorShakingGarbage);
                        }
                    }
            );
            animatorHoldOnPrivacyOk.start();
        }

        //垃圾扫描结束
        @Override
        public void onJunkScanFinished(final long size) {
            // The first-scan flag is cleared both in preferences and in the field, so
            // calcInitSecurityLevel stops treating this device as never scanned.
            AppPreferences.getInstance().setFirstScan(false);//切换扫描状态
            isFirstScan = false;
            AppPreferences.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis());
            mScanInfo.setJunkAppCount(ScanManager.getInstance().getJunkApps().size());
            mScanInfo.setJunkFileCount(ScanManager.getInstance().getJunkFiles().size());
            mScanInfo.setJunkSize(ScanManager.getInstance().getJunkSize());
            mScanInfo.setOptimizableSize(ScanManager.getInstance().getOptimizableSize());
            // The duration in milliseconds is turned into a string, for example 8423 ms becomes
            // "8423".
            mScanInfo.setScanDuration(System.currentTimeMillis() - mScanStartTime + "");
            // Deep scans are recorded as "2", other scans as "1".
            mScanInfo.setScanMode(ScanManager.getInstance().isDeepScan() ? "2" : "1");
            // The whole ScanInfo record built across the three stages is serialized with Gson and
            // sent to StatisticsReporter.
            String json = new Gson().toJson(mScanInfo);
            StatisticsReporter.report(json);
            AnimatorHelper.cancelAnimators(mScanningAnimatorShakingVirus, mScanningAnimatorShakingPrivacy, mScanningAnimatorShakingGarbage);
            final Animator animHoldOnGarbageOk = buildStageRevealAnimator(mScanningGarbagePanel, mScanningGarbageLayout, mScanningGarbageImage, mScanningGarbageText, mScanningGarbageUnit, new Runnable() {
                @Override
                public void run() {
                    // The byte count is split by DeviceUtils into a number and a unit, shown in
                    // the text view and in the extra unit view that buildStageRevealAnimator
                    // reveals together.
                    mScanningGarbageText.setText("" + DeviceUtils.getSizeNumber(size));
                    mScanningGarbageUnit.setText(DeviceUtils.getSizeUnit(size));
                    onScanningSecurityLevelChange(Constant.ScanType.GARBAGE, true);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // The endless spin is stopped before the one-off exit spin takes over the same
                    // image.
                    AnimatorHelper.cancelAnimators(mScanningAnimatorProgress);
                    // The exit animation runs only while the scanning panel is visible; otherwise
                    // neither the result screen nor stopScan is triggered from here.
                    if (isScanningShowing()) {
                        // The spin image turns and fades out over 400 ms while the ring pulses in
                        // alpha and grows from scale 1 to 5 over 600 ms with acceleration. The
                        // listener acts when the whole set ends.
                        final Animator scanningAnimatorProgressOut = AnimatorHelper.playTogether(
                                AnimatorHelper.rotate(400, new float[]{360.f, 360.f}, mScanningProgressImage),
                                AnimatorHelper.fadeTo(400, 0f, mScanningProgressImage),
                                AnimatorHelper.alphaKeyframes(600, new float[]{0f, 1f, 0.8f, 0f}, mScanningProgressRing),
                                AnimatorHelper.withInterpolator(AnimatorHelper.scaleKeyframes(600, new float[]{1f, 5f}, mScanningProgressRing), new AccelerateInterpolator(1.5f))
                        );
                        scanningAnimatorProgressOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                openResultActivity();//跳转到结果页
                                // stopScan runs 1000 ms after the result screen is started; if
                                // onDestroy runs first, removeCallbacksAndMessages drops it.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopScan();
                                    }
                                }, 1000);
                            }
                        });
                        scanningAnimatorProgressOut.start();
                    }
                }
            });
            animHoldOnGarbageOk.start();
        }

        void playStageIconSwap(final ViewGroup stagePanel, final ViewGroup stageLayout, final ImageView stageImage, final int newStageIcon, Animator next) {
            // setAlpha exists only from Honeycomb on, so older devices skip lighting the panel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                stagePanel.setAlpha(1.0f);
            }
            // The icon travels a quarter of the progress image height; for a height of 200 px that
            // is 50 px.
            final int deltaY = getResources().getDimensionPixelOffset(R.dimen.main_img_progress_height) / 4;
            stageLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
            // The icon fades out while translateY is given 0 and -deltaY. The drawable is swapped
            // while the icon is invisible, then it fades in while translateY is given deltaY and
            // 0, so the old icon and the new one never show at once.
            final AnimatorSet animatorSet = AnimatorHelper.playSequentially(
                    AnimatorHelper.playTogether(
                            AnimatorHelper.fadeTo(200, 0f, stageImage),
                            AnimatorHelper.translateY(200, 0, -deltaY, stageImage)
                    ),
                    AnimatorHelper.runAction(new Runnable() {
                        @Override
                        public void run() {
                            stageImage.setImageResource(newStageIcon);
                        }
                    }),
                    AnimatorHelper.playTogether(
                            AnimatorHelper.fadeTo(200, 1f, stageImage),
                            AnimatorHelper.translateY(200, deltaY, 0, stageImage)
                    ));
            animatorSet.start();
            // next, a stage's shake animator, is started at once and runs alongside the swap
            // rather than after it.
            if (next != null) {
                next.start();
            }
        }

        /**
         * 显示某阶段的扫描结果：图标缩放淡出，结果文字淡入，最后执行next
         */
        Animator buildStageRevealAnimator(
                final ViewGroup toResultImageLayout, final ViewGroup toResultImageParent, final ImageView toResultImageRes, final TextView toResultTextView, final TextView extra,
                final Runnable onResultViewRunning, final Runnable next) {
            // Null views are skipped, so only the garbage stage, which passes its unit view,
            // reveals two text views.
            final ArrayList<TextView> toResultTextViews = new ArrayList<>();
            if (toResultTextView != null) {
                toResultTextViews.add(toResultTextView);
            }
            if (extra != null) {
                toResultTextViews.add(extra);
            }
            final TextView[] views = toResultTextViews.toArray(new TextView[toResultTextViews.size()]);
            // Returned without starting it; each caller starts it. onResultViewRunning fills in
            // the count before the panel is lit, and next runs only after the text has faded in,
            // which is how each stage hands over to the next.
            return AnimatorHelper.playSequentially(
                    AnimatorHelper.runAction(new Runnable() {
                        @Override
                        public void run() {
                            if (onResultViewRunning != null) {
                                onResultViewRunning.run();
                            }
                            toResultImageParent.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);
                            toResultImageLayout.setAlpha(1.f);
                        }
                    }),
                    AnimatorHelper.hold(1, 0.0f, toResultImageRes),

                    AnimatorHelper.playTogether(
                            AnimatorHelper.scaleKeyframes(400, new float[]{1.0f, 1.3f, 0.4f}, toResultImageRes),
                            AnimatorHelper.fade(400, 1.0f, 0.0f, toResultImageRes)
                    ),

                    AnimatorHelper.showViews(views),
                    AnimatorHelper.fade(400, 0.0f, 1.0f, views),
                    AnimatorHelper.runAction(new Runnable() {
                        @Override
                        public void run() {
                            if (next != null) {
                                next.run();
                            }
                        }
                    })
            );
        }
    };
}
