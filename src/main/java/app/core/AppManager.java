/*
 * Process-wide singleton that holds shared helpers and answers questions for other code. It tracks
 * whether the storage prompt is the first one and keeps a cached storage-usage percent. It also
 * checks whether this app looks like the most recent foreground app and whether a result ad should
 * be loaded. create must run before getInstance returns non-null, and init must run before
 * getFileManager returns non-null. The package whitelist is filled on a background thread, so
 * isInWhitelist answers false until that thread has stored the packages.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixvidex.security.R;
import com.ixvidex.security.mgr.IManager;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.MyApp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dragonboy.alog.ALog;

public class AppManager implements IManager{
	private static AppManager instance;
	private String logTag = "AppManager";
	private ShareFileManager fileManager = null;

	final String firstStorageKey = "KEY_REQUEST_FIRST_STORAGE";

	final String lastProgressTimeKey = "NT_LAST_PROGRESS_TIME";

	final String lastProgressKey = "NT_LAST_PROGRESS";

	/**
	 * Null until loadWhitelist's thread assigns it; only the keys matter, every value is an empty
	 * string.
	 */
	volatile Map<String, String> packageWhitelist = null;

	private AppManager(Context context){
		this.context = context;
	}

	/**
	 * Returns null until create has been called.
	 */
	public static synchronized AppManager getInstance(){
		return instance;
	}

	public ShareFileManager getFileManager(){
		return this.fileManager;
	}

	/**
	 * Later calls are ignored, so the first context passed is kept for the life of the process.
	 */
	public static synchronized void create(Context context){
		if(instance == null){
			instance = new AppManager(context);
		}

	}
	private Context context = null;
	private FeatureManager featureManager = null;

	public boolean isFirstStorageRequest(){
		return PrefsUtil.getBoolean(context, firstStorageKey, true);
	}

	public int getProgressPercent(){
		// With no stored time the default is now, which makes deltaTime 0 so a stored progress is
		// reused.
		long lastTime = PrefsUtil.getLong(MyApp.getContext(), lastProgressTimeKey, System.currentTimeMillis());
		long deltaTime = System.currentTimeMillis() - lastTime;
		int lastProgress = PrefsUtil.getInt(MyApp.getContext(), lastProgressKey, 0);
		// A value older than 25 minutes, or none at all, is recomputed as the used-storage
		// percent: 64 GB total with 16 GB free gives 48 * 100 / 64 = 75.
		if (deltaTime > 25 * 60 * 1000 || lastProgress <= 0){
			long max = StorageUtil.getTotalSize();
			lastProgress = (int)((max - StorageUtil.getAvailableSize(MyApp.getInstance())) * 100f / max);
		}

		if (lastProgress <= 0){
			long max = StorageUtil.getTotalSize();
			lastProgress = (int)((max - StorageUtil.getAvailableSize(MyApp.getInstance())) * 100f / max);
		}

		return lastProgress;
	}

	public void loadAdCard(String cardId){
		if (AdManager.getInstance().canLoad(cardId)){
			Log.d(logTag, "ad "+cardId+" get loading!!");
			AdManager.getInstance().loadAd(cardId, R.layout.item_card_ad_content_layout, null);
		}
	}

	public boolean isRecentLauncher() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return isRecentLauncherNew(am, 2);
		} else {
			return isRecentLauncherOld(am, 2);
		}
	}

	/**
	 * Skips entry 0 and entries that are null, start with com.google.android or equal
	 * PGRDApplicationId. count starts at 1 after the decrement, so the first remaining package
	 * decides: whitelisted gives true, anything else gives false. Lists of two or fewer entries, a
	 * list with no remaining package, or any error all give true.
	 */
	private boolean isRecentLauncherNew(ActivityManager activityManager, int count){
		try {
			if (activityManager !=null) {
				List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
				if (procInfos != null && procInfos.size() > 2) {
					count = count - 1;
					for (int i = 1; i < procInfos.size(); i++) {
						ActivityManager.RunningAppProcessInfo procInfo = procInfos.get(i);
						if (procInfo.processName == null
								|| procInfo.processName.startsWith("com.google.android")
								|| Constant.PGRDApplicationId.equalsIgnoreCase(procInfo.processName)) {
							continue;
						}

						String packageName = procInfo.processName;
						ALog.d(logTag, 2, "isRecentLaucherNew runningpackageName ："+packageName);

						if (isInWhitelist(packageName)){
							return true;
						}

						if (Constant.ApplicationId.equalsIgnoreCase
								(packageName)) {
							return false;
						}
						count--;
						if (count <= 0) {
							return false;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return true;
		}

		return true;
	}

	/**
	 * getRunningTasks(count) asks for at most two tasks, so only index 1 is examined under the
	 * same skip, whitelist and ApplicationId rules. A null or empty list, a skipped task or an
	 * error gives true.
	 */
	private boolean isRecentLauncherOld(ActivityManager activityManager, int count) {
		try {
			List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
					.getRunningTasks(count);

			if (runningTaskInfoList == null
					|| runningTaskInfoList.size() == 0) {
				return true;
			}

			count = count - 1;

			for (int i=1; i < runningTaskInfoList.size(); i++) {
				ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(i);

				String packageName = taskInfo.topActivity.getPackageName();

				if (Constant.PGRDApplicationId.equalsIgnoreCase(packageName)
						|| packageName.startsWith("com.google.android")) {
					continue;
				}

				ALog.d(logTag, 2, "isRecentLaucherOld runningpackageName ："+packageName);

				if (isInWhitelist(packageName)){
					return true;
				}

				if (Constant.ApplicationId.equalsIgnoreCase
						(packageName)) {
					return false;
				}

				count--;

				if (count <= 0) {
					return false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return true;
		}
		return true;
	}

	public boolean isInWhitelist(String packageName){
		if (packageWhitelist == null){
			return false;
		}

		return packageWhitelist.containsKey(packageName);
	}

	public boolean hasCachedAd(String cardId){
		return AdManager.getInstance().hasCache(cardId);
	}

	public void preloadResultAd(String cardId){
		ALog.d(logTag, 2, "preLoadResultAd");

		// Nothing loads when result ads are off in config or an ad for this card is already
		// cached.
		if (!ConfigCenter.getInstance(context).resultAdEnabled){
			return;
		}

		if (hasCachedAd(cardId)){
			return;
		}

		ALog.d(logTag, 2, "preLoadResultAd for empty cache");
		loadAdCard(cardId);
	}


	public void saveProgress(int progress){
		// Zero or negative progress is not stored, so getProgressPercent keeps computing from
		// storage sizes.
		if (progress > 0) {
			PrefsUtil.putLong(MyApp.getContext(), lastProgressTimeKey, System.currentTimeMillis());
			PrefsUtil.putInt(MyApp.getContext(), lastProgressKey, progress);
		}
	}

	public void clearFirstStorageFlag(){
		PrefsUtil.putBoolean(context, firstStorageKey, false);
	}

	@Override
	public void init() {
		// The whitelist fill keeps running on its own thread after init returns.
		this.fileManager = new ShareFileManager(context);
		this.fileManager.init();
		loadWhitelist();
		ScanManager.create(this.context);
	}

	@Override
	public void destory() {

	}

	private final TaskManager taskManager = new TaskManager();

	public TaskManager getTaskManager(){
		return taskManager;
	}

	public FeatureManager getFeatureManager(){
		// Created lazily on first call, without locking.
		if (featureManager == null){
			featureManager = new FeatureManager(context);

		}

		return featureManager;
	}

	private void loadWhitelist(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An already filled map makes a second call a no-op; a null list leaves it empty,
				// so a later call would try again.
				if (packageWhitelist == null){
					packageWhitelist = new ConcurrentHashMap<String,String>();
				}

				if (packageWhitelist.size() != 0){
					return;
				}

				List<String> list = WhitelistUtil.getWhitelistPackages(context);

				if (list != null){
					for (String packageName : list){
						packageWhitelist.put(packageName, "");
					}
				}
			}
		}).start();

	}

}
