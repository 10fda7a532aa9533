/*
 * Builds the intent behind the risk notification's button, which opens the privacy detail page for
 * the package named in the notification info.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.obvivik.fast.cleaner.act.PrivacyDetailActivity;

/** The risk notification: its button shows the app's permissions. */
public class RiskNotification extends AppNotification {
    public RiskNotification(RiskNotifyInfo info) {
        super(info);
    }

    @Override
    protected Intent getAction(Context context) {
        // Adds the package name, type 3 and a score, which the scanner computes from the app's
        // package and the weights it loads.
        return new Intent(context, PrivacyDetailActivity.class)
                .putExtra("pkgName", mInfo.packageName)
                .putExtra("type", 3)
                .putExtra("score", AppScanner.getInstance().getScore(AppScanner.getPackage(context, mInfo.packageName),
                        AppScanner.getInstance().loadWeights(context)));
    }
}
