package app.core;

import android.content.Context;
import android.os.Environment;

public class BoostStats {
	
	public static long getExternalTotalBytes(){
		return StorageUtil.getTotalSize(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	public static long getExternalAvailableBytes(){
		return StorageUtil.getAvailableSize(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	public static long getInternalAvailableBytes(){
		return StorageUtil.getInternalSize();
	}
	
	/**
	 * "Used" is getInternalSize minus the free size; the units follow StorageUtil.
	 */
	public static long getInternalUsedBytes(Context context){
		return getInternalAvailableBytes() - StorageUtil.getFreeSize(context);
	}
	
	public static int getBoostResultCount(){
		return AppPreferences.getInstance().getInt("PHONE_BOOST_RESULT", 0);
	}
	
	public static long getBoostResultTime(){
		return AppPreferences.getInstance().getLong("PHONE_BOOST_RESULT_TIME", Long.valueOf(0L));
	}
	
	public static boolean isBoostResultRecent() {
		// A boost result stays recent for 240 s (4 minutes) after its stored time; the default
		// time 0 is never recent.
		return System.currentTimeMillis() - getBoostResultTime() <= 240L * 1000;
	}
}
