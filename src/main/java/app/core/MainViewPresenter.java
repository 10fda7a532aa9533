/*
 * Presenter for the main screen. It wraps another IMainView, forwarding the activity, source id,
 * scan and splash-ad checks to it, while keeping its own state for the upgrade dialog and the
 * full-screen ad view. onActivityResume runs the splash-ad checks, and handleNavigate launches the
 * feature for a chosen drawer item. Several items pick between a full run and a result screen
 * based on the time since a stored timestamp, then ask the wrapped view to toggle the drawer.
 * showDialog, showAppLockTip and updateCache are separate entry points, each gated by its own
 * checks.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant.DoneWithType;
import com.ixvidex.security.constant.Constant.ProcessKey;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.mvp.view.IMainView;
import com.ixvidex.security.ui.GoAppLockTipDialog;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.act.AutoScanActivity;
import com.obvivik.fast.cleaner.act.BatterySaverActivity;
import com.obvivik.fast.cleaner.act.CpuCoolActivity;
import com.obvivik.fast.cleaner.act.DeepScannerActivity;
import com.obvivik.fast.cleaner.act.FeedbackActivity;
import com.obvivik.fast.cleaner.act.JunkCleanActivity;
import com.obvivik.fast.cleaner.act.PhoneBoostActivity;
import com.obvivik.fast.cleaner.act.PrivacyListActivity;
import com.obvivik.fast.cleaner.act.ProcessInfoActivity;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;
import com.obvivik.fast.cleaner.act.SettingsActivity;
import com.obvivik.fast.cleaner.act.wifi.AllCheckActivity;
import com.obvivik.fast.cleaner.locker.act.AppLockerActivity;
import com.obvivik.fast.cleaner.locker.act.MessageLockActivity;

import java.util.List;

import org.dragonboy.alog.ALog;

public class MainViewPresenter implements IMainView {

    String tag = "MainViewImp";

    /**
     * Wrapped view; the Activity used for every dialog and launch here comes from its
     * getOwnActivty.
     */
    IMainView view;
    /**
     * Created lazily by showDialog and then reused; doSplashAd also reads it so no ad appears
     * while the upgrade dialog is on screen.
     */
    SplashDialog splashDialog = null;

    public MainViewPresenter(IMainView v){
        this.view = v;
    }

    @Override
    public Activity getOwnActivty() {
        return view.getOwnActivty();
    }

    /**
     * Left empty: handleNavigate calls updateNavigateData on the wrapped view directly, not on
     * this presenter.
     */
    @Override
    public void updateNavigateData() {

    }

    /**
     * Left empty: handleNavigate toggles the drawer through the wrapped view.
     */
    @Override
    public void onToggleDrawer(boolean open) {

    }

    @Override
    public int getSourceId() {
        return view.getSourceId();
    }

    @Override
    public void postScan(long delay) {
        view.postScan(delay);
    }

    @Override
    public boolean isCanShowSplashAd() {
        return view.isCanShowSplashAd();
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        ConfigChecker upgradeManager = ConfigChecker.getInstance(getOwnActivty());
        // All three upgrade checks must pass; if any one fails, no dialog is created or shown.
        if(!upgradeManager.shouldUpgrade() || !upgradeManager.isUpgradeEnabled()
                || !upgradeManager.shouldShowUpgradeDialog()){
            return;
        }

        if (null == splashDialog){
            splashDialog = new SplashDialog(getOwnActivty());
        }

        // A visible dialog is dismissed before show is called again, so the single instance is
        // reused rather than stacked.
        if (null != splashDialog && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }

        splashDialog.show();
    }

    public void updateCache(){
        // Any exception from the storage refresh or the info update is caught and dropped, so
        // callers never see it.
        try {
            StorageManager.getInstance(MyApp.getContext()).refresh();
            DeviceUtils.updateStorageInfo(MyApp.getContext(), DeviceUtils.getStorageInfo());
        } catch (Exception e){
        }
    }

    public void onActivityResume() {
        doSplashAd();
    }

    /**
     * Current full-screen ad view, or null; showScreenAd replaces it, and dismissScreenAd and
     * doSplashAd clear it.
     */
    private ScreenAdView screenAdView = null;

    public void dismissScreenAd() {
        // The reference is cleared only when the view is showing; a view that is not showing stays
        // referenced until showScreenAd overwrites it.
        if (screenAdView != null && screenAdView.isShowing()) {
            screenAdView.dismiss();
            screenAdView = null;
        }
    }

    private void showScreenAd() {
        // Always creates a fresh view and overwrites any earlier reference; doSplashAd dismisses
        // the old one before calling this.
        screenAdView = new ScreenAdView(view.getOwnActivty());
        Log.d("ScreenAdView", "screenAdView addView!");
        screenAdView.show();
    }

    private void doSplashAd() {
        // A launch intent flagged first_launch skips the whole routine, so on that resume no old
        // ad is dismissed and no ad is requested.
        if (null != view.getOwnActivty().getIntent() && view.getOwnActivty().getIntent().getBooleanExtra("first_launch", false)) {
            return;
        }


        // 直接销毁旧的闪屏页广告
        if (screenAdView != null && screenAdView.isShowing()) {
            screenAdView.dismiss();
            screenAdView = null;
        }

        // The upgrade dialog from showDialog takes precedence: while it is visible, no ad is shown
        // or requested.
        if (null != splashDialog && splashDialog.isShowing()){
            return;
        }

        if (!isCanShowSplashAd()) {
            ALog.d(tag, 2, "main activity:doSplashAd : isCanShowSplashAd false");
            return;
        }
        // When the start_page slot is blocked, the ad is still requested before returning, but
        // nothing is shown on this resume.
        if(AdManager.getInstance().isAdBlocked("start_page")) {
            AdManager.getInstance().loadAd("start_page", R.layout.start_full_ad_content_layout, null);
            ALog.d(tag, 2, "main activity:doSplashAd : serverAllowShow not allow show");
            return;
        } else {
            ALog.d(tag, 2, "main activity:doSplashAd : serverAllowShow allow show");
        }

        boolean isFromBackgroud = MyApp.getInstance().isFromBackground();

        // The screen ad appears only when returning from background and only if isRecentLauncher
        // holds; on a foreground resume the branch only logs and falls through to the request
        // below.
        if (isFromBackgroud) {
            if (!AppManager.getInstance().isRecentLauncher()) {
                ALog.d(tag, 2, "main activity:doSplashAd : isrecentLaucnher not allow show");
                return;
            }
            StatisticsReporter.reportScreenAd();
            showScreenAd();

            //保存上一次显示闪屏页时间.
            PrefsUtil.putLong(MyApp.getContext(), Constant.Pref.SCREEN_AD_SHOW_TIME, System.currentTimeMillis());
        } else {
            ALog.d(tag, 2, "main activity:doSplashAd : not isFromBackgroud show");
        }
        // Reached on both the background and foreground paths, so the start_page ad is requested
        // at the end of either.
        AdManager.getInstance().loadAd("start_page", R.layout.start_full_ad_content_layout, null);
    }

    public void logEvent(String type, int memory, long percent){
        ScanSettings.getInstance().record(type, memory, percent);
    }

    /**
     * 显示AppLock的弹框提示
     */
    public void showAppLockTip() {
        // Returning before the report means the show event is recorded only when the dialog is
        // actually built.
        boolean canShowApplockTip = DeviceUtils.canShowAppLockTip(getOwnActivty());
        if (!canShowApplockTip) {
            return;
        }
        StatisticsReporter.reportAppLockTipShow("0");
        // Both answers store the current time as the tip time; only onYes also marks the app
        // locker as opened and launches it with the home-tip source.
        GoAppLockTipDialog dialog = new GoAppLockTipDialog(getOwnActivty(), new GoAppLockTipDialog.OnContinueListener() {
            @Override
            public void onYes() {
                StatisticsReporter.reportAppLockTipResult("1");
                AppPreferences.getInstance().setAppLockTipTime(System.currentTimeMillis());
                AppPreferences.getInstance().setAppLockerOpened(true);
                Intent intent = new Intent(getOwnActivty(), AppLockerActivity.class);
                intent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromHomeTipDilog);
                getOwnActivty().startActivity(intent);
            }

            @Override
            public void onNo() {
                StatisticsReporter.reportAppLockTipResult("0");
                AppPreferences.getInstance().setAppLockTipTime(System.currentTimeMillis());
            }
        });
        dialog.show();


    }

    /**
     * Once the chosen case finishes, including default, the wrapped view's onToggleDrawer(true) is
     * called.
     */
    public void handleNavigate(UIBean.NavigateItemType type) {
        switch (type) {
            //清理加速
            case Booster:
                StatisticsReporter.reportNavigateClick("1");
                // With scanned junk on record, the junk-clean screen opens; otherwise the result
                // screen is shown directly with zero space cleaned.
                if (CleanStateManager.getInstance().hasScannedJunk()) {
                    Intent junkIntent = new Intent(view.getOwnActivty(), JunkCleanActivity.class);
                    junkIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getOwnActivty().startActivity(junkIntent);
                } else {
                    Intent boosterIntent = new Intent(view.getOwnActivty(), ResultSafetyActivity.class);
                    boosterIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    boosterIntent.putExtra(ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                    boosterIntent.putExtra(ProcessKey.Booster.CleanSpace,0);
                    view.getOwnActivty().startActivity(boosterIntent);
                    // Zero enter and exit animations make the result screen appear with no
                    // transition; the same call follows each result-screen launch below.
                    view.getOwnActivty().overridePendingTransition(0, 0);
                }
                break;
            case PhoneBooster:
                StatisticsReporter.reportNavigateClick("2");
                // Five minutes is 300000 ms. A boost stored 120000 ms ago is inside the window, so
                // the result screen opens with zero cleaned space and memory instead of a new
                // boost. A missing key reads as 0 and leads to the full boost.
                if (System.currentTimeMillis() - AppPreferences.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L) > 5 * 60 * 1000) {
                    Intent phoneBoostIntent = new Intent(view.getOwnActivty(), PhoneBoostActivity.class);
                    phoneBoostIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getOwnActivty().startActivity(phoneBoostIntent);
                } else {
                    Intent phoneBoostIntent = new Intent(view.getOwnActivty(), ResultSafetyActivity.class);
                    phoneBoostIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    phoneBoostIntent.putExtra(ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
                    phoneBoostIntent.putExtra(ProcessKey.PhoneBoost.CleanSpace,0);
                    phoneBoostIntent.putExtra(ProcessKey.PhoneBoost.UseMemory,0);
                    view.getOwnActivty().startActivity(phoneBoostIntent);
                    view.getOwnActivty().overridePendingTransition(0, 0);
                }
                break;
            case Batter:
                StatisticsReporter.reportNavigateClick("3");
                // Same three-minute (180000 ms) rule as BatteryPopup.onShow, but the source is the
                // sidebar and no new-task flag is added because an Activity starts the launch.
                if (System.currentTimeMillis() - AppPreferences.getInstance().getLong("Battery_LAST_TIME", 0L) > 3 * 60 * 1000) {
                    Intent batteryIntent = new Intent(view.getOwnActivty(), BatterySaverActivity.class);
                    batteryIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getOwnActivty().startActivity(batteryIntent);
                } else {
                    Intent batteryIntent = new Intent(view.getOwnActivty(), ResultSafetyActivity.class);
                    batteryIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    List<Integer> list = BatteryUtil.getSaveTimeList(view.getOwnActivty());
                    batteryIntent.putExtra(ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
                    batteryIntent.putExtra(ProcessKey.Battery.BatteryScanType, 0);
                    // getSaveTimeList must return at least two values: index 0 becomes the hours
                    // and index 1 the minutes.
                    batteryIntent.putExtra(ProcessKey.Battery.SaveTimeHour, list.get(0));
                    batteryIntent.putExtra(ProcessKey.Battery.SaveTimeMinute, list.get(1));
                    batteryIntent.putExtra(ProcessKey.Battery.PhoneTimeOn, BatteryUtil.getPhoneTimeOn(view.getOwnActivty()));
                    batteryIntent.putExtra(ProcessKey.Battery.WifiTimeOn, BatteryUtil.getWifiTimeOn(view.getOwnActivty()));
                    batteryIntent.putExtra(ProcessKey.Battery.VidioTimeOn, BatteryUtil.getVideoTimeOn(view.getOwnActivty()));
                    view.getOwnActivty().startActivity(batteryIntent);
                    view.getOwnActivty().overridePendingTransition(0, 0);
                }
                break;
            case ALBUM:
            {
                Intent intent = new Intent(view.getOwnActivty(),
                        AppLockerActivity.class);
                intent.putExtra(com.lorbevik.applock.constant.Constant.extraKey, com.lorbevik.applock.constant.Constant.extraValue);
                view.getOwnActivty().startActivity(intent);
                break;
            }
            //详细扫描
            case SCAN:
                postScan(0);
                break;
            case Setting:
                StatisticsReporter.reportNavigateClick("10");
                // This declaration stays in scope for every later case in the switch, which assign
                // intent without redeclaring it; moving this case or wrapping it in braces would
                // break them.
                Intent intent = new Intent(view.getOwnActivty(), SettingsActivity.class);
                view.getOwnActivty().startActivity(intent);
                break;

            //CPU降温
            case CPUCOOL:
                StatisticsReporter.reportNavigateClick("11");
                // Same five-minute window as the phone boost. A recent cooling run opens the
                // result screen with the current CPU temperature, a drop of 0 and the EMPTY done
                // type.
                if (System.currentTimeMillis() - AppPreferences.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L) > 5 * 60 * 1000) {
                    intent = new Intent(view.getOwnActivty(), CpuCoolActivity.class);
                    intent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    view.getOwnActivty().startActivity(intent);
                } else {
                    Intent cpuCoolIntent = new Intent(view.getOwnActivty(), ResultSafetyActivity.class);
                    cpuCoolIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                    cpuCoolIntent.putExtra(ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
                    cpuCoolIntent.putExtra(ProcessKey.CpuClean.CPUTempRature, CpuTempUtil.getCpuTemperature());
                    cpuCoolIntent.putExtra(ProcessKey.CpuClean.CPUDropedTempRature, 0);
                    cpuCoolIntent.putExtra(ProcessKey.DoneWithType, DoneWithType.EMPTY);
                    view.getOwnActivty().startActivity(cpuCoolIntent);
                    view.getOwnActivty().overridePendingTransition(0, 0);
                }
                break;

            case APPLOCKER:
                StatisticsReporter.reportNavigateClick("0");
                // Marked opened before launching, the same as the yes answer of the app-lock tip.
                AppPreferences.getInstance().setAppLockerOpened(true);
                intent = new Intent(view.getOwnActivty(), AppLockerActivity.class);
                intent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                view.getOwnActivty().startActivity(intent);
                break;
            //短信解锁
            case MSG_LOCKER:
                intent = new Intent(view.getOwnActivty(), MessageLockActivity.class);
                view.getOwnActivty().startActivity(intent);
                break;
            case NOTIFICATION_CLEANER:
                // Without the feature enabled, the user is sent to grant permission instead; when
                // enabled, the result screen's class name is passed along with the sidebar source.
                if(FeatureSupport.isNotificationCleanerEnabled(view.getOwnActivty())) {
                    FeatureSupport.startNotificationCleaner(MyApp.getContext(), ProcessKey.ProcessTypeFromSource.fromsidebar, ResultSafetyActivity.class.getName());
                } else {
                    FeatureSupport.requestPermission(view.getOwnActivty());
                }
                break;
            //一键加速
            case OneTap:
                // Runs the one-tap boost with the "MAIN" tag on the application context; no
                // activity is started here.
                OneTapManager.getInstance().boost(MyApp.getContext(), "MAIN");
                break;
            case Share:
                StatisticsReporter.reportNavigateClick("9");
                // The image path comes from the file manager under the name share_app.png, and the
                // share_title string resource is passed last.
                DeviceUtils.shareApp(view.getOwnActivty(), AppManager.getInstance().getFileManager().getShareImagePath("share_app.png"), "", "title", "subject", view.getOwnActivty().getString(R.string.share_title));
                break;
            //反馈
            case FeedBack:
                StatisticsReporter.reportNavigateClick("8");
                intent = new Intent(view.getOwnActivty(), FeedbackActivity.class);
                view.getOwnActivty().startActivity(intent);
                break;
            //隐私
            case Privacy:
                intent = new Intent(view.getOwnActivty(), PrivacyListActivity.class);
                view.getOwnActivty().startActivity(intent);
                // A RefreshEvent is posted right after the privacy list is started; the Monitor
                // case below does the same.
                EventBusManager.getInstance().post(new EventMessages.RefreshEvent());
                break;
            //Wifi
            case WIFI:
                intent = new Intent(view.getOwnActivty(), AllCheckActivity.class);
                view.getOwnActivty().startActivity(intent);
                break;
            //实时防护
            case RealtimeScan:
                intent = new Intent(view.getOwnActivty(), AutoScanActivity.class);
                view.getOwnActivty().startActivity(intent);
                break;
            //进程监控
            case Monitor:
                intent = new Intent(view.getOwnActivty(), ProcessInfoActivity.class);
                view.getOwnActivty().startActivity(intent);
                EventBusManager.getInstance().post(new EventMessages.RefreshEvent());
                break;
            //升级
            case Update:
                StatisticsReporter.reportNavigateClick("6");
                // The server version code is saved before updateNavigateData, so the refreshed drawer
                // can read it. The market then opens for this app's own package.
                if (ConfigChecker.getInstance(view.getOwnActivty()).shouldUpgrade()) {
                    AppPreferences.getInstance().saveUpdateVersion(String.valueOf(ConfigChecker.getInstance(view.getOwnActivty()).getServerVersion()));
                    view.updateNavigateData();
                    MarketUtil.openMarket(view.getOwnActivty(), MyApp.getInstance().getPackageName());
                } else {
                    Toast toast = Toast.makeText(view.getOwnActivty(), view.getOwnActivty().getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);

                    // When no update is available, the toast sits at the bottom with a 30-pixel
                    // vertical offset.
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();
                }
                break;
            case SdScan:
                StatisticsReporter.reportNavigateClick("5");
                intent = new Intent(view.getOwnActivty(), DeepScannerActivity.class);
                intent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromsidebar);
                view.getOwnActivty().startActivity(intent);
                break;
            default:
                break;
        }
        view.onToggleDrawer(true);
    }
}
