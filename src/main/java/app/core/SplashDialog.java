/*
 * Builds the dialog's content from ConfigChecker: the latest version's name and one text line per
 * upgrade note. Each button dismisses the dialog, and only the upgrade button then opens the
 * market.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.R;

/**
 * The upgrade dialog: the new version's notes and a button that opens the app's market page.
 */
public class SplashDialog extends Dialog {
    private final Activity mActivity;

    public SplashDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        ConfigChecker checker = ConfigChecker.getInstance(mActivity);
        ((TextView) findViewById(R.id.tv_upgrade_version)).setText(checker.getLatestVersion());
        LinearLayout contents = (LinearLayout) findViewById(R.id.ll_upgrade_contents);
        // Notes are appended as plain text views in list order; an empty list leaves the area
        // blank.
        for (String line : checker.getUpgradeContents()) {
            TextView text = new TextView(mActivity);
            text.setText(line);
            contents.addView(text);
        }
        findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before leaving, so the dialog is already gone when the user comes back
                // from the market.
                dismiss();
                MarketUtil.openMarket(mActivity, mActivity.getPackageName());
            }
        });
        findViewById(R.id.btn_upgrade_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
