/*
 * Decides whether an app upgrade is offered and which upgrade notes to show, based on the upgrade
 * config from ConfigCenter. getInstance creates one shared checker and refreshes the static config
 * on every call, so the other methods see the config as of the latest getInstance call. The
 * version check compares the config's version code with the installed one, and the dialog check
 * limits how often it passes through a timestamp kept in PrefsUtil.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;

public class ConfigChecker {

	private static ConfigChecker instance = null;

	private static ConfigTypes.UpgradeConfig config;

	private Context context;
	
	private final String tag = "UpgradeManager";

	public ConfigChecker(Context ctx) {
		
		context = ctx.getApplicationContext();
		
		AsyncExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
			}
		});

	}

	public static ConfigChecker getInstance(Context ctx) {
		if (instance == null) {
			instance = new ConfigChecker(ctx.getApplicationContext());
		}
		config = ConfigCenter.getInstance(MyApp.getContext()).getUpgradeConfig();
		return instance;
	}

	public boolean isUpgradeEnabled() {
		return config != null ? config.isEnabled() : true;
	}

	/**
	 * Needs a non-null config, unlike the null-tolerant checks around it.
	 */
	public long getServerVersion() {
		return config.getVersionCode();
	}

	public String getLatestVersion() {
		return config.getVersionName();
	}

	public List<String> getUpgradeContents() {

		boolean hasCustomContent = config != null && config.hasCustomContent();
		List<String> list = new ArrayList<String>();
		String oneStr = context.getResources().getString(R.string.upgrade_content_one);
		String twoStr = context.getResources().getString(R.string.upgrade_content_two);
		String threeStr = context.getResources().getString(R.string.upgrade_content_three);

		if (config != null) {
			if (hasCustomContent) {
				// Server-provided content, entries separated by ';'
				String upgradeContent = config.getContent();
				if (!TextUtils.isEmpty(upgradeContent)) {
					// split drops trailing empty entries but keeps inner ones: "a;;b;" gives ["a",
					// "", "b"].
					String[] parts = upgradeContent.split(";");
					for (String part : parts) {
						list.add(part);
					}
				}
			} else {
				list.add(oneStr);
				list.add(twoStr);
				list.add(threeStr);
			}
		}

		// The list is empty when config is null, since both branches sit inside the null check.
		return list;
	}

	public boolean shouldUpgrade() {
		return hasNewerVersion();
	}

	public boolean shouldShowUpgradeDialog() {
		boolean upgradeEnabled = config != null ? config.isEnabled() : true;

		boolean show = true;

		boolean isTimeDelayReached = false;
		long now = System.currentTimeMillis();
		// With no config the interval is 0, so the check passes whenever the stored time is not in
		// the future.
		if (now - PrefsUtil.getLong(context, Constant.UPGRADE_SHOW_TIME, 0L) >= 
				(config != null ? config.getShowInterval() : 0L)) {
				
			ALog.d(tag, 4, "show_time: " + (now - PrefsUtil.getLong(context, Constant.UPGRADE_SHOW_TIME)));
			// The timestamp is reset whenever the interval has elapsed, even if upgrades are
			// disabled, so a second call right after returns false unless the interval is 0.
			PrefsUtil.putLong(context, Constant.UPGRADE_SHOW_TIME, now);
			isTimeDelayReached = true;
		}

		if (!isTimeDelayReached) {
			show = false;
		}

		return show && upgradeEnabled;
	}

	public boolean hasNewerVersion() {
		boolean ret = false;
		if (config != null) {
			AppVersionUtil versionUtil = AppVersionUtil.getInstance(context);
			long serverVersion = config.getVersionCode();
			long clientVersion = versionUtil.getVersionCode();
			ALog.d(tag, 4, "clientVersion:" + clientVersion + ", serverVersion:"
					+ serverVersion);

			// The comparison is strictly greater, so equal codes, or a null config, report no
			// newer version.
			if (serverVersion > clientVersion) {
				ret = true;
			}
		}
		return ret;
	}

}
