/*
 * Keeps a share image for a given file name under the app's external files folder. It copies the
 * image from ShareResourceUtil's source path or, failing that, from a bundled asset.
 * getShareImagePath returns the image path and runs the copy when the file is missing.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.IManager;

import dr.security.drlibrary.LibConstants;

import java.io.File;
import java.util.Locale;

public class ShareFileManager implements IManager{

	Context context;
	/**
	 * Read once when the class loads, lowercased; later locale changes are not seen.
	 */
	public static String countryCode = Locale.getDefault().getCountry().toLowerCase().trim();
	AppEntity.ResourceVerion resourceVersion = null;

	public ShareFileManager(Context context){
		this.context = context;
	}

	@Override
	public void init() {
	}

	@Override
	public void destory() {

	}

	public void copyShareImage(String filename) {
		String basePath =  context.getExternalFilesDir(null) +
				LibConstants.Paths.SHARE_FOLDER;
		if (!FileUtil.exists(basePath)){
			FileUtil.mkdirs(basePath);
		}

		String dst = basePath+ File.separator+filename;
		String src = ShareResourceUtil.getSourcePath(context, filename);
		// An empty or missing source skips this copy, leaving the asset fallback below.
		if (!TextUtils.isEmpty(src) && FileUtil.exists(src)){
			FileUtil.copy(new File(src), new File(dst));
		}

		// fall back to the bundled default image
		if (!FileUtil.exists(dst)){
			AssetUtil.copyAsset(context, "app_assert"+ File.separator+"share_app.png", dst);
		}
	}

	public String getShareImagePath(String filename) {
		String basePath =  context.getExternalFilesDir(null).getPath() +
				LibConstants.Paths.SHARE_FOLDER;
		if (!FileUtil.exists(basePath)){
			FileUtil.mkdirs(basePath);
		}

		String dst = basePath+filename;
		// A missing file is created by copyShareImage; the path is returned either way, even if no
		// copy succeeded.
		if (!FileUtil.exists(dst)){
			copyShareImage(filename);
		}
        return dst;
	}
}
