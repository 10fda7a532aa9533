/*
 * Decides on screen unlock whether to show the auto-scan page and start a background scan, then
 * tallies risks from that scan. scheduleScanPop allows one check per 20 seconds and waits out the
 * configured install delay. It then posts the check to the "checkScanPop" worker thread. There the
 * check applies a daily popup cap, an on/off switch and a minimum gap since the last popup,
 * records the popup and opens AutoScanActivity through the main-thread handler. It starts a scan
 * if the last one is an hour old or never ran; the scan callbacks add to riskCount.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.ixvidex.security.event.ScreenStatusBean;
import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.act.AutoScanActivity;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AutoScanManager {

	private static AutoScanManager instance = null;
	private Context context = null;
	private SimpleDateFormat dateFormat =null;
	/**
	 * Time of the last check that passed both early returns; read and written only on the calling
	 * thread.
	 */
	long lastCheckTime = 0l;

	private int riskCount;

	private AutoScanManager(Context context){
		this.context = context;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * The first context passed is kept; later ones are ignored.
	 */
	public static AutoScanManager getInstance(Context context){
		if (instance == null){
			synchronized (AutoScanManager.class) {
				if (instance == null)
					instance = new AutoScanManager(context);
			}
		}

		return instance;
	}

    public void onUserPresent() {
        scheduleScanPop();
    }

    public void onScreenOff() {
        restartScanPopCheck();
    }

    public void restartScanPopCheck() {
        WorkerThread.get("checkScanPop").quit();
        WorkerThread.get("checkScanPop").start();
    }

	public void scheduleScanPop() {
		final long now = System.currentTimeMillis();
		if (now - lastCheckTime <= 20000) {
			return;
		}
		// Install time comes in seconds, so it is scaled by 1000 to compare with now in
		// milliseconds.
		if ((now - AppVersionUtil.getInstallTimeSeconds(MyApp.getContext()) * 1000L) < ConfigCenter.getInstance(context).getAutoScanConfig().getInstallDelay()) {
			return;
		}
		// Set only after both early checks pass, so a call inside the install delay does not open
		// a 20-second window.
		lastCheckTime = now;

		try {
			final WorkerThread watcher = WorkerThread.get("checkScanPop");
			watcher.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Prepares a Looper on the worker thread if it has none, for code that needs
					// one there.
					if(Looper.myLooper() == null){
						Looper.prepare();
					}

					ScanPopTracker.getInstance().onCheck();
					boolean isAutoPopEnable = AppPreferences.getInstance().isAutoPopEnabled();
					long timeFromLastPop = (now - AppPreferences.getInstance().getLastPopTime());
					long timeFromLastScan = (now - ScanManager.getInstance().getLastScanTime());
					// The stored daily count carries over only if the last popup fell on the same
					// local calendar date as now; otherwise counting restarts at 0.
					if (dateFormat
							.format(new Date(now))
							.equals(
									dateFormat.format(new Date(AppPreferences.getInstance()
											.getLastPopTime())))) {
						dailyPopupCount = AppPreferences.getInstance().getDailyPopCount();
					} else {
						dailyPopupCount = 0;
					}
					// With a maximum of 3, the fourth check of a day is blocked.
					if (dailyPopupCount >= ConfigCenter.getInstance(context).getAutoScanConfig().getMaxDailyPopCount()) {
						return;
					}

					if (!isAutoPopEnable) {
						return;
					}

					if (timeFromLastPop < ConfigCenter.getInstance(context).getAutoScanConfig().getPopInterval()) {
						return;
					}

					// Count and time are saved before the page opens, so the next check sees this
					// popup.
					dailyPopupCount += 1;
					AppPreferences.getInstance().setDailyPopCount(dailyPopupCount);
					AppPreferences.getInstance().setLastPopTime(now);
					// Starting the activity goes through the main-looper handler rather than the
					// worker thread.
					handler.sendEmptyMessage(0);
					if (timeFromLastScan >= DateUtils.HOUR_IN_MILLIS || ScanManager.getInstance().getLastScanTime() == 0) {
						// riskCount resets only when a new scan starts; otherwise getRiskCount
						// keeps the previous total.
						riskCount = 0;
						ScanManager.getInstance().startScan(scanListener);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void openResultPage(){
		Log.e("AutoScanManager","open result page");

		Intent intent = new Intent(context, AutoScanActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public int getRiskCount() {
		return riskCount;
	}

	private int dailyPopupCount;

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Removing other queued messages with the same code lets a burst of requests open the
			// page once.
			removeMessages(msg.what);
			super.handleMessage(msg);

			switch (msg.what) {
                case 0:
					openResultPage();
					return;
			}

		}
	};

	private final IProcessStateChange scanListener = new IProcessStateChange() {
        @Override
        public void onStageChange(StageType type) {

        }

        @Override
        public void onVirusScanFinished(Map<String, AppInfo> virus, Map<String, AppInfo> risk, long startTime) {
            // Each virus app counts one, plus the extra virus count, while all risk apps together
            // add one: 2 viruses, 1 extra and 3 risk apps give 4.
            riskCount+=(virus.size()+ScanManager.getInstance().getExtraVirusCount());
            if (risk.values().size()>0){
                riskCount+=1;
            }

        }

        @Override
        public void onPrivacyScanFinished(int scanCount) {
            // Each non-empty category adds one, however many items it holds.
            if (ScanManager.getInstance().getRiskApps().size()>0){
                riskCount+=1;
            }
            if (ScanManager.getInstance().getRiskItems().size()>0){
                riskCount+=1;
            }
            if (ScanManager.getInstance().getIssueCount()>0){
                riskCount+=1;
            }
        }

        @Override
        public void onJunkScanFinished(long size) {
            if (size>0){
                riskCount+=1;
            }

            // Subscribers are told the count changed once the junk stage reports.
            EventBusManager.getInstance().post(new ScreenStatusBean.RiskCountBean());
        }

        @Override
        public void onProgress(float percent) {

        }

        @Override
        public void onScanUpdate() {

        }

        @Override
        public void onScanItem(String file) {

        }


        @Override
        public void onSecurityLevelChange(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {

        }
    };


}
