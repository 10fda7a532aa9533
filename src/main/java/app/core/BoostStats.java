/*
 * Reports device storage and RAM figures plus the stored result of the last boost, all as static
 * lookups. Storage numbers come from StorageUtil, RAM numbers from a fresh
 * ActivityManager.MemoryInfo snapshot taken on each call, and boost results from AppPreferences;
 * nothing is cached between calls.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.obvivik.fast.cleaner.MyApp;

public class BoostStats {
	
	public static long getExternalTotalBytes(){
		return StorageUtil.getTotalSize(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	public static long getExternalAvailableBytes(){
		return StorageUtil.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	public static long getInternalTotalBytes(){
		return StorageUtil.getInternalSize();
	}
	
	public static long getInternalUsedBytes(Context context){
		return getInternalTotalBytes() - StorageUtil.getFreeSize(context);
	}
	
	private static ActivityManager.MemoryInfo memoryInfo(Context context){
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static boolean hasRamInfo(){
		return memoryInfo(MyApp.getContext()).totalMem > 0;
	}

	public static long getTotalRam(){
		return memoryInfo(MyApp.getContext()).totalMem;
	}

	public static long getUsedRam(Context context){
		ActivityManager.MemoryInfo info = memoryInfo(context);
		return info.totalMem - info.availMem;
	}

	public static float getRamUsedPercent(){
		// Takes two separate memory snapshots. With totalMem 4 GB and availMem 1.5 GB this gives
		// 2.5 GB × 100 / 4 GB = 62.5. If totalMem is 0, the float division yields NaN, which
		// callers can avoid by checking hasRamInfo first.
		return getUsedRam(MyApp.getContext()) * 100f / getTotalRam();
	}

	public static long getTotalStorage(){
		return StorageUtil.getTotalSize();
	}

	public static long getUsedStorage(){
		return StorageUtil.getTotalSize() - StorageUtil.getAvailableSize(MyApp.getContext());
	}

	public static int getBoostResultCount(){
		return AppPreferences.getInstance().getInt("PHONE_BOOST_RESULT", 0);
	}
	
	public static long getBoostResultTime(){
		return AppPreferences.getInstance().getLong("PHONE_BOOST_RESULT_TIME", 0L);
	}
	
	public static boolean isBoostResultRecent() {
		// True within 240 seconds of the stored time. With the default of 0, the difference is the
		// whole epoch time, so the result is false.
		return System.currentTimeMillis() - getBoostResultTime() <= 240L * 1000;
	}
}
