/*
 * Hosts the home screen: it builds a presenter pair in onCreate, wires up the header cards, the
 * feature tiles and the side drawer, and sends taps to the boost, junk-clean, battery, CPU-cool or
 * scan screens. For some taps it opens a result screen instead, when the feature last ran
 * recently. Lifecycle, permission, intent and activity-result callbacks are passed on to
 * mMainPresenter, so the presenter must exist before onStart or initView runs. A security level is
 * worked out from preferences and the last scan outcome; it drives a theme color animation and is
 * recomputed when a scan-result event arrives on the event bus. Back presses close the drawer
 * first, and two back presses within two seconds end the activity.
 */
package com.obvivik.fast.cleaner.act;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.activity.BaseScanActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.CleanCardEntity;
import com.ixvidex.security.entity.EventBusEvent;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.mvp.model.IMainPresenter;
import com.ixvidex.security.mvp.view.IMainView;
import com.ixvidex.security.view.fragment.NavigationFragment;
import com.ixvidex.security.view.widget.CleanHeaderCard;
import com.ixvidex.security.view.widget.NumChangeAnim;
import com.obvivik.fast.cleaner.R;
import com.dr.avl.entity.info.VirusEntity;

import dr.security.drlibrary.LibConstants;

import java.util.List;

import app.core.ActivityTracker;
import app.core.AdManager;
import app.core.AnimatorUtils;
import app.core.AppManager;
import app.core.AppPreferences;
import app.core.BatteryUtil;
import app.core.BoostStats;
import app.core.CleanStateManager;
import app.core.DeviceUtils;
import app.core.EventBusManager;
import app.core.EventBusManager2;
import app.core.FeatureSupport;
import app.core.Logger;
import app.core.LoggerFactory;
import app.core.MainEventReporter;
import app.core.MainPresenter;
import app.core.MainViewPresenter;
import app.core.PrefsUtil;
import app.core.ScanSettings;
import app.core.SplashDialog;
import app.core.StatisticsReporter;
import app.core.ConfigChecker;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the click listener for the menu button, both header cards and the four feature tiles,
 * and as the IMainView that the presenter calls back into to toggle the drawer, refresh navigation
 * items or start a scan.
 */
public class CleanMainActivity extends BaseScanActivity implements View.OnClickListener, IMainView {
    private static final Logger log = LoggerFactory.getLogger(CleanMainActivity.class.getSimpleName());
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mToolbarMenu;
    private RelativeLayout mToolbarTop;
    private RelativeLayout mNavigationMainHead;
    private GifImageView mGifIv;//摇红包button
    private Toolbar mToolbar;
    private NavigationFragment mNavigationView;
    private LinearLayout llRam;
    private LinearLayout llStorage;
    /**
     * used1 and total1 belong to the RAM card, and used2 and total2 to the storage card; initRam
     * and initStorage fill them each time the header cards are built.
     */
    private TextView used1;
    private TextView total1;
    private TextView used2;
    private TextView total2;
    private TextView txtRam;
    private TextView txtStorage;
    private RelativeLayout mRlScan = null;
    private RelativeLayout mRlClean = null;
    private RelativeLayout mRlBattery = null;
    private RelativeLayout mRlCpuCool = null;
    /**
     * Kept so that startPrepareAnimator and onDestroy can cancel it; startPrepareAnimator also
     * resets it to null.
     */
    private AnimatorSet mPrepareAnimator;

    MainViewPresenter mMainViewImp;
    IMainPresenter mMainPresenter;

    /**
     * A message with what equal to 1 runs startPrepareAnimator, and any other code is ignored;
     * onDestroy drops all pending messages.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    startPrepareAnimator();
                    break;
            }
        }
    };
    /**
     * Starts as RISK, so the first theme change animates from the risk color; after that it always
     * holds the level that the next changeTheme call starts from.
     */
    private VirusEntity.SecurityLevel mCurrentLevel=VirusEntity.SecurityLevel.RISK;
    /**
     * Created on first need by initUpgradeConfig and reused on later calls.
     */
    SplashDialog mUpGradeDialog = null;

    /**
     * Launches the home screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CleanMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected  void onStart()
    {
        // mMainPresenter is always set here, because onCreate builds it and onStart only runs
        // after onCreate.
        super.onStart();
        preScan();
        mMainPresenter.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        log.debug("onCreate");

        setContentView(R.layout.activity_clean_main);
        // Pairs with the unregister in onDestroy; the onEventMainThread handlers near the end of
        // the class receive scan-result and ad events through this registration.
        EventBusManager.getInstance().register(this);


        // Both presenters must be built before initView, which hands mMainPresenter to the
        // navigation fragment as its listener.
        mMainViewImp = new MainViewPresenter(this);
        mMainPresenter = new MainPresenter(mMainViewImp);

        // Gives the presenter the launching intent before any view is looked up.
        mMainPresenter.onCreate(getIntent());


        initView();
    }

    @Override
    protected  void handSelftIntent(Intent intent)
    {
        // After the base handling, preloads the result-page ad and the result interstitial, which
        // uses the result-ad dialog layout.
        super.handSelftIntent(intent);
        AppManager.getInstance().preloadResultAd("result_page");
        AdManager.getInstance().loadAd("result_int",R.layout.dialog_result_ad_layout,null);
    }
    @Override
    protected boolean isHaveToolbar() {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    void preScan(){
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMainPresenter.onPause();
    }


    /**
     * Fills both header cards; onRestart calls this again so the figures are re-read whenever the
     * activity comes back from the stopped state.
     */
    private void initHeaderCard() {
        initRam();
        initStorage();
    }

    /**
     * Used RAM is the total multiplied by BoostStats' stored used percentage when RAM info exists,
     * and a live reading otherwise. Example: a total of 4,000 at 62.5 percent gives 4,000 × 0.625
     * = 2,500, and the cast to long drops any fraction.
     */
    void initRam() {
        long value = 0;
        if (BoostStats.hasRamInfo()) {
            value = (long) (BoostStats.getTotalRam() * (BoostStats.getRamUsedPercent() / 100f));
        } else {
            value = BoostStats.getUsedRam(this);
        }
        CleanCardEntity cardEntity = new CleanCardEntity(CleanHeaderCard.KeepCardType.STORAGE, value, BoostStats.getTotalRam(), R.color.keeper_ram_item_color);

        // The percentage is used times 100 divided by total; if the volumes are integral types the
        // division truncates, so 2,500 of 4,000 gives 62 rather than 62.5.
        final float percent = (cardEntity.getUsedVol() * 100L) / (cardEntity.getTotalVol());
        // startAnimation gets the target percent and 500 ms; when NumChangeAnim reports it has
        // finished, the callback sets the label to the integer part of percent.
        NumChangeAnim animUsed = new NumChangeAnim(new NumChangeAnim.NumChangeCallBack() {
            @Override
            public void onChangeFinished() {
                txtRam.setText("" + (int) percent);
            }
        });
        txtRam.setVisibility(View.VISIBLE);
        animUsed.startAnimation(txtRam, percent, 500L);
        // The used and total sizes are set directly through DeviceUtils.formatSize and do not wait
        // for the percentage animation.
        used1.setText(DeviceUtils.formatSize(cardEntity.getUsedVol()));
        total1.setText(DeviceUtils.formatSize(cardEntity.getTotalVol()));
    }

    /**
     * Follows the same steps as initRam, but takes used and total storage straight from BoostStats
     * with no fallback reading.
     */
    void initStorage() {
        CleanCardEntity cardEntity = new CleanCardEntity(CleanHeaderCard.KeepCardType.RAM, BoostStats.getUsedStorage(), BoostStats.getTotalStorage(), R.color.keeper_storage_item_color);

        final float percent = (cardEntity.getUsedVol() * 100L) / (cardEntity.getTotalVol());
        NumChangeAnim animUsed = new NumChangeAnim(new NumChangeAnim.NumChangeCallBack() {
            @Override
            public void onChangeFinished() {
                txtStorage.setText("" + (int) percent);
            }
        });
        txtStorage.setVisibility(View.VISIBLE);
        animUsed.startAnimation(txtStorage, percent, 500L);
        used2.setText(DeviceUtils.formatSize(cardEntity.getUsedVol()));
        total2.setText(DeviceUtils.formatSize(cardEntity.getTotalVol()));
    }


    /**
     * Order matters here: the header TextViews must be found before initHeaderCard writes to them,
     * and mDrawerLayout must be set before onCreateMainEvent may add a drawer listener to it.
     */
    public void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The navigation fragment comes from the layout, and its item selections go to
        // mMainPresenter.
        mNavigationView = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        mNavigationView.setNavigationListener(mMainPresenter);

        mNavigationMainHead = (RelativeLayout) findViewById(R.id.ll_main_head);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setFocusableInTouchMode(true);
        mToolbarTop = (RelativeLayout) findViewById(R.id.rl_top);
        mToolbarMenu = (RelativeLayout) findViewById(R.id.rl_menu);
        mToolbarMenu.setOnClickListener(this);


        mGifIv = (GifImageView) findViewById(R.id.rl_box);
        // The gift button only shows a five-second tip in the main blue color; it opens no screen.
        mGifIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanSettings.getInstance().showTip("gift_one_tap", R.color.blue_main, 5000L);
            }
        });


        // These four tiles, the two header cards and the menu button all share the one onClick,
        // which switches on the view id.
        mRlScan = (RelativeLayout) findViewById(R.id.keep_rl_virus);
        mRlClean = (RelativeLayout) findViewById(R.id.keep_rl_cool);
        mRlBattery = (RelativeLayout) findViewById(R.id.keep_rl_battery);
        mRlCpuCool = (RelativeLayout) findViewById(R.id.keep_rl_file);


        llRam = (LinearLayout) findViewById(R.id.ll_card1);
        llStorage = (LinearLayout) findViewById(R.id.ll_card2);
        txtRam = (TextView) findViewById(R.id.txt);
        used1 = (TextView) findViewById(R.id.keeper_item_used1);
        total1 = (TextView) findViewById(R.id.keeper_item_total1);
        txtStorage = (TextView) findViewById(R.id.txt2);
        used2 = (TextView) findViewById(R.id.keeper_item_used2);
        total2 = (TextView) findViewById(R.id.keeper_item_total2);
        initHeaderCard();

        mRlScan.setOnClickListener(this);
        mRlBattery.setOnClickListener(this);
        mRlClean.setOnClickListener(this);
        mRlCpuCool.setOnClickListener(this);
        llRam.setOnClickListener(this);
        llStorage.setOnClickListener(this);

        // Cancels any prepare animator before the security level is computed and the theme
        // applied; initUpgradeConfig and the start-up statistics run after that.
        startPrepareAnimator();
        initSecurityLevel();

        initUpgradeConfig();

        onCreateMainEvent();

    }

    /**
     * Sends start-up statistics in this order: user type (1 for a new user, else 0); device state
     * (1 if notification cleaning is enabled, else 0, and only on devices where the feature is
     * supported); a home-show event; and a home state code. Example: a device that has scanned,
     * with a last level of RISK, reports state 1.
     */
    public void onCreateMainEvent()
    {
        MainEventReporter.init();
        MainEventReporter.setContext(CleanMainActivity.this);
        MainEventReporter.reportUserType(AppPreferences.getInstance().isNewUser()?1:0);
        if(FeatureSupport.isSupported(CleanMainActivity.this))
        {
            if(!FeatureSupport.isNotificationCleanerEnabled(CleanMainActivity.this))
            {
                MainEventReporter.reportDeviceState(0);
            }
            else
            {
                MainEventReporter.reportDeviceState(1);
            }

        }
        StatisticsReporter.reportHomeShow();
        // Home state codes are 0 for never scanned, 2 for a last scan of DANGER, 1 for RISK, and 3
        // for OPTIMIZABLE or any other stored value. The stored level is a string and is compared
        // with each enum value's string form. Drawer open and close tracking is attached only in
        // the never-scanned case.
        if(AppPreferences.getInstance().isNeverScanned()) {
            StatisticsReporter.reportHomeState("0");
            mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    ActivityTracker.getInstance().trackEvent("app_drawer", "hide");
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    ActivityTracker.getInstance().trackEvent("app_drawer", "show");
                    super.onDrawerOpened(drawerView);
                }
            });
        }
        else if (ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.DANGER+""))
        {
            StatisticsReporter.reportHomeState("2");
        }
        else if(ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.RISK+""))
        {
            StatisticsReporter.reportHomeState("1");
        }
        else if(ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE+""))
        {
            StatisticsReporter.reportHomeState("3");
        }
        else{
            StatisticsReporter.reportHomeState("3");
        }

    }


    /**
     * Shows the upgrade dialog only when upgrades are enabled, an upgrade is due and the dialog
     * should be shown. A dialog already on screen is dismissed and then shown again, so repeated
     * calls reuse one dialog instance.
     */
    private void initUpgradeConfig() {
        if (ConfigChecker.getInstance(this).isUpgradeEnabled()) {
            if (ConfigChecker.getInstance(this).shouldUpgrade()) {
                if (ConfigChecker.getInstance(this).shouldShowUpgradeDialog()) {
                    if (mUpGradeDialog == null) {
                        mUpGradeDialog = new SplashDialog(this);
                    }
                    if (mUpGradeDialog.isShowing()) {
                        mUpGradeDialog.dismiss();
                    }
                    mUpGradeDialog.show();
                }
            }
        }
    }

    @Override
    public Activity getOwnActivty() {
        // Gives the presenter this activity to work with.
        return this;
    }

    @Override
    public int getSourceId()
    {
        // sourceFromId is not declared in this class and comes from the base activity.
        return sourceFromId;
    }

    @Override
    public void postScan(long delay) {
        // Opens ScanActivity straight away; the delay argument is not read.
        ScanActivity.startMyActivity(this);
    }


    @Override
    public boolean isCanShowSplashAd() {
        return true;
    }

    @Override
    public void updateNavigateData() {
        // The null check covers calls that arrive before initView has found the fragment.
        if (mNavigationView != null) {
            mNavigationView.refreshNavItems();
        }
    }

    @Override
    public void onToggleDrawer(boolean isOpen) {
        // isOpen describes the drawer's current state, so true closes it and false opens it; the
        // drawer sits on the END edge.
        if (isOpen) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }


    private void changeSecurityLevel(VirusEntity.SecurityLevel level, String title, String message) {
        // The previous level is kept so that changeTheme can animate from its color to the new
        // level's color.
        VirusEntity.SecurityLevel fromLevel = mCurrentLevel;
        mCurrentLevel = level;
        changeTheme(fromLevel, level);
    }
    /**
     * Chooses the home level in this order: RISK if never scanned; DANGER if the last scan was
     * DANGER; RISK if no scan time is stored or the last scan is at least 12 hours old; RISK if
     * the last result was RISK; otherwise SAFETY. OPTIMIZABLE is never returned. Example: a clean
     * scan 13 hours ago gives RISK, and the same scan 2 hours ago gives SAFETY.
     */
    private VirusEntity.SecurityLevel calcInitSecurityLevel() {
        long ts = 0;
        VirusEntity.SecurityLevel level = VirusEntity.SecurityLevel.DANGER;
        if(AppPreferences.getInstance().isNeverScanned())
        {
            level = VirusEntity.SecurityLevel.RISK;
        }
        else if(ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.DANGER+""))
        {
            level = VirusEntity.SecurityLevel.DANGER;
        }
		else {
            ts = AppPreferences.getInstance().getLong("LAST_SCAN_TIME", 0L);
            if (ts == 0) {
                level = VirusEntity.SecurityLevel.RISK;
            } else {
                long diffMillis = System.currentTimeMillis() - ts;
                // 86,400,000 ms is 24 hours and 43,200,000 ms is 12 hours; both branches give
                // RISK, so any scan 12 or more hours old counts as RISK.
                if (diffMillis >= 24 * 60 * 60 * 1000L) {
                    level = VirusEntity.SecurityLevel.RISK;
                } else if (diffMillis >= 12 * 60 * 60 * 1000L) {
                    level = VirusEntity.SecurityLevel.RISK;
                } else if (ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.RISK+"")){
                    level = VirusEntity.SecurityLevel.RISK;
                } else if (ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE+"")){
                    level = VirusEntity.SecurityLevel.SAFETY;
                } else {
                    level = VirusEntity.SecurityLevel.SAFETY;
                }
            }
        }
        return level;
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Logs under the base activity's tag, then re-reads the RAM and storage figures before
        // onStart runs again.
        Log.d("BaseActivity", "onRestart");
        initHeaderCard();
    }

    /**
     * Maps each of the four levels to its title string; any other value keeps the literal Unknown.
     */
    private String getSecurityLevelTitle(VirusEntity.SecurityLevel level) {
        String title = "Unknown";
        switch(level){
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
     * Because calcInitSecurityLevel turns OPTIMIZABLE into SAFETY, the SAFETY title is narrowed
     * here by the last scan: optimizable if it was OPTIMIZABLE, secure otherwise. DANGER and RISK
     * use the plain title.
     */
    private String calcInitSecurityLevelTitle() {
        VirusEntity.SecurityLevel level = calcInitSecurityLevel();
        String ret = getSecurityLevelTitle(level);
        if(level== VirusEntity.SecurityLevel.SAFETY)
        {
            if(ScanManager.getInstance().getLastScanLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE+""))
            {
                ret =  getString(R.string.message_title_optimizable);
            }
            else
            {
                ret =  getString(R.string.message_title_secure);
            }
        }
        return ret;
    }

    /**
     * Recomputes the level, then builds the message. DANGER shows the problem count. RISK shows
     * one of four texts: the never-scanned text when no time is stored, the day text at 24 hours
     * or more, the 12-hour text between 12 and 24 hours, and the count otherwise. Any other level
     * reads as protected. Counts above 1 use the plural string, so 3 reads as "3" plus the plural
     * text, while 1 or 0 use the singular one.
     */
    private String calcInitSecurityLevelMessage() {
        VirusEntity.SecurityLevel level = calcInitSecurityLevel();
        int problems=ScanManager.getInstance().getProblemCount();
        String msg =  getString(R.string.message_protected);
        if(level== VirusEntity.SecurityLevel.DANGER)
        {
            if(problems>1)
            {
                msg = problems + " " + getString(R.string.message_problems);
            }
            else
            {
                msg = problems + " " + getString(R.string.message_problem);
            }
        }
        else if (level== VirusEntity.SecurityLevel.RISK)
        {
            // RISK can also come from the never-scanned flag; in that case a stored scan time
            // still selects the day or 12-hour text here.
            long ts = AppPreferences.getInstance().getLong("LAST_SCAN_TIME",0L);
            if(ts==0)
            {
                msg = getString(R.string.message_never);
            }
            else {
                long diffMillis = System.currentTimeMillis() - ts;
                if (diffMillis >= 24 * 60 * 60 * 1000L) {
                    msg = getString(R.string.message_day);
                } else if (diffMillis >= 12 * 60 * 60 * 1000L) {
                    msg = getString(R.string.message_tiem_12);
                } else if(problems>1)
                {
                    msg = problems + " " + getString(R.string.message_problems);
                }
                else{
                    msg = problems + " " + getString(R.string.message_problem);
                }
            }
        }
        else if (level== VirusEntity.SecurityLevel.SAFETY)
        {
            msg =  getString(R.string.message_protected);
        }
        else
        {
            msg =  getString(R.string.message_protected);
        }

        return msg;
    }


    public void initSecurityLevel() {
        // The arguments are evaluated left to right, and each helper calls calcInitSecurityLevel
        // itself, so the level is derived three times per call.
        changeSecurityLevel(calcInitSecurityLevel(), calcInitSecurityLevelTitle(), calcInitSecurityLevelMessage());
    }


    /**
     * RISK maps to yellow and DANGER to red; SAFETY and OPTIMIZABLE share the safety color, which
     * is also the fallback.
     */
    private int getSecurityLevelColor(VirusEntity.SecurityLevel level) {
        Resources res = getResources();
        int color = res.getColor(R.color.btn_scan_safety);
        switch(level){
            case RISK:
                color = res.getColor(R.color.nt_yellow_main);
                break;
            case SAFETY:
                color = res.getColor(R.color.btn_scan_safety);
                break;
            case OPTIMIZABLE:
                color = res.getColor(R.color.btn_scan_safety);
                break;
            case DANGER:
                color = res.getColor(R.color.nt_red_main);
                break;
        }
        return color;
    }

    /**
     * Only RISK and DANGER have their own gradient; every other level falls back to the blue one.
     */
    private int getSecurityLevelBgDrawableId(VirusEntity.SecurityLevel level) {

        int drawableId = R.drawable.blue_gradient;
        switch(level){
            case RISK:
                drawableId = R.drawable.yellow_gradient;
                break;
            case DANGER:
                drawableId = R.drawable.red_gradient;
                break;
        }
        return drawableId;
    }

    private int getSecurityLevelIcon(VirusEntity.SecurityLevel level) {
        // RISK and DANGER get their own icons, and every other level keeps the secure icon.
        int icon = R.drawable.icon_secure;
        switch(level){
            case RISK:
                icon = R.drawable.icon_risk;
                break;
            case DANGER:
                icon = R.drawable.icon_danger;
                break;
        }
        return icon;
    }

    /**
     * Hands the target color to changeScanColor at once. If the two levels' colors differ, it then
     * runs a one-second ARGB animation from the old color to the new one and feeds each frame to
     * changeScanningColor. Example: going from RISK to SAFETY animates from yellow to the safety
     * color, while SAFETY to OPTIMIZABLE shares one color, so nothing animates.
     */
    public void changeTheme(VirusEntity.SecurityLevel fromLevel, VirusEntity.SecurityLevel toLevel) {
        int fromColor = getSecurityLevelColor(fromLevel);
        int toColor = getSecurityLevelColor(toLevel);
        log.debug("changeTheme from:" + Integer.toHexString(fromColor)+" to:" + Integer.toHexString(toColor));
        changeScanColor(toColor);

        if(fromColor != toColor){
            // ArgbEvaluator blends each color channel on its own, so the in-between frames are
            // real colors rather than midpoints of the packed integers.
            ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            // Negating both values does not change the comparison, because int negation is
            // one-to-one, so this test passes whenever the outer test does.
            if (-fromColor != -toColor) {
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        changeScanningColor((Integer) valueAnimator.getAnimatedValue());
                    }
                });
                colorAnim.setDuration(1000L);
                colorAnim.start();
            }
        }
    }

    private void onHideFragment() {

    }

    /**
     * Reached from initView and from handler message 1; it cancels the current animator and drops
     * the reference to it.
     */
    private void startPrepareAnimator() {
        AnimatorUtils.cancel(mPrepareAnimator);
        mPrepareAnimator = null;
    }

    private void changeScanColor(int statusBarColor) {
        log.debug("changeScanColor color:"+ Integer.toHexString(statusBarColor));
    }

    private void changeScanningColor(int color) {

        log.debug("changeScanningColor color:"+ Integer.toHexString(color));
    }

    @Override
    public void onBackPressed() {
        // Closes the END drawer if it is open; otherwise the default back handling runs.
        if(mDrawerLayout.isDrawerOpen(Gravity.END)){
            mDrawerLayout.closeDrawer(Gravity.END);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes each registered view by its id. The title ids log click source 1 and the scan id
        // logs source 0 before a scan starts.
        switch (view.getId()) {

            case R.id.tv_title:
            case R.id.rl_title:
                postScan(0L);
                ActivityTracker.getInstance().trackClick("app_scan_click", 1);
                break;
            case R.id.rl_scan:
                ActivityTracker.getInstance().trackClick("app_scan_click", 0);
                postScan(0L);
                break;
            case R.id.rl_menu:
                mDrawerLayout.openDrawer(Gravity.END);
                ActivityTracker.getInstance().trackEvent("app_drawer", "click");
                break;
            case R.id.ll_card1:

                StatisticsReporter.reportCardClick("1");

                // Phone boost runs again only if more than 300,000 ms (five minutes) have passed
                // since PHONE_BOOST_LAST_TIME; otherwise the result screen opens with zero cleaned
                // space and zero memory. With no stored time the difference equals the current
                // time, so boost opens.
                long ts = AppPreferences.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
                if (System.currentTimeMillis() - ts > 5 * 60 * 1000L) {
                    Intent intent = new Intent(this, PhoneBoostActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                    intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                    startActivity(intent);
                }
                break;
            case R.id.ll_card2:

                // The junk-clean screen opens only when CleanStateManager reports scanned junk;
                // otherwise the clean result screen opens with zero space freed.
                if (CleanStateManager.getInstance().hasScannedJunk()) {
                    Intent intent = new Intent(this, JunkCleanActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(intent);
                }
                StatisticsReporter.reportCardClick("2");
                break;
            case R.id.keep_rl_virus://扫描
                StatisticsReporter.reportFeatureClick("1");
                postScan(0L);
                break;
            case R.id.keep_rl_cool://清理缓存
                StatisticsReporter.reportFeatureClick("2");
                // Besides feature code 2, this tile also sends card code 1, the same code the RAM
                // card sends, and then follows the same junk-or-result choice as the storage card.
                StatisticsReporter.reportCardClick("1");

                if (CleanStateManager.getInstance().hasScannedJunk()) {
                    Intent intent = new Intent(this, JunkCleanActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResultSafetyActivity.class);
                    intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
                    intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                    startActivity(intent);
                }

                break;
            case R.id.keep_rl_battery://电池优化
                StatisticsReporter.reportFeatureClick("3");

                // With no stored Battery_LAST_TIME the difference equals the current time, so the
                // saver screen opens on first use.
                long time = System.currentTimeMillis() - PrefsUtil.getLong(this, "Battery_LAST_TIME", 0L);
                // Inside the interval, the battery result screen opens. It gets hours and minutes
                // from the first two entries of getSaveTimeList, plus the phone, wifi and video
                // on-times.
                if (time >= LibConstants.BATTERY_CLEAN_INTERVAL) {
                    Intent batteryIntent = new Intent(this, BatterySaverActivity.class);
                    batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
                    startActivity(batteryIntent);
                } else {
                    Intent newIntent = new Intent(this, ResultSafetyActivity.class);
                    newIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
                    newIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
                    newIntent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
                    List<Integer> useTime = BatteryUtil.getSaveTimeList(this);
                    newIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, useTime.get(0));
                    newIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, useTime.get(1));
                    newIntent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtil.getPhoneTimeOn(this));
                    newIntent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtil.getWifiTimeOn(this));
                    newIntent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtil.getVideoTimeOn(this));
                    startActivity(newIntent);

                    // Turns off the transition animation for this result screen only.
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.keep_rl_file://手机降温
                StatisticsReporter.reportCardClick("4");

                // CPU cooling always opens its screen, with no last-run check, and tags the source
                // as home.
                Intent intent = new Intent(this, CpuCoolActivity.class);
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromhome);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /****Event Callback*/

    public void onEventMainThread(final ScanResultEvent.HandleDatas event) {
        // A handled scan result recomputes the level and animates the theme from the level
        // currently shown.
        initSecurityLevel();
    }

    public void onEventMainThread(final ScanResultEvent.UpdateHomeCardEvent event) {
    }

    public void onEventMainThread(final ScanResultEvent.ProcessFinishedChangeBackground event) {
        onHideFragment();
    }

    public void onEventMainThread(EventBusEvent.CloseScreenAd event) {
        // Reacts to the screen ad closing by calling preScan, the same call onStart makes.
        preScan();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes re-delivered intents to the presenter, which already received the first intent in
        // onCreate.
        mMainPresenter.onHandleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter sees permission results only after the base activity has handled them.
        mMainPresenter.onPermissGrantCallback(requestCode,permissions,grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the presenter in the same way, after the base class has handled
        // them.
        mMainPresenter.onActivityResult(requestCode,resultCode,data);

    }

    void startScan(){}



    @Override
    protected void onDestroy() {
        // Releases, in order: presenter teardown, every pending handler message and runnable (null
        // matches all of them), the event-bus registration made in onCreate, and the prepare
        // animator.
        super.onDestroy();

        log.debug("onDestroy");
        mMainPresenter.onDestroy();

        mHandler.removeCallbacksAndMessages(null);
        EventBusManager.getInstance().unregister(this);

        AnimatorUtils.cancel(mPrepareAnimator);
    }

    /**
     * Time of the last recorded back press for the double-press exit. Zero means no press yet, so
     * the first press always just records the time.
     */
    private long mLastBackTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    if(System.currentTimeMillis()-mLastBackTime>2000) {
                        mLastBackTime =System.currentTimeMillis();
                    }
                    else {
                        mMainPresenter.onKeyDown();

                        EventBusManager2.release();

                        finish();
                    }
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
