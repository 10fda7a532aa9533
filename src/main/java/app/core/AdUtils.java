package app.core;

import android.app.Activity;
import android.view.View;

import java.util.UUID;

public class AdUtils {

    public static String generateSession() {
        return UUID.randomUUID().toString();
    }

    /**
     * The close panel shows when the ad may be closed; a tap closes the ad's screen.
     */
    public static void bindCloseConfig(final Activity activity, View closePanel, CloseConfig config) {
        if (closePanel == null) {
            return;
        }
        closePanel.setVisibility(config.closable ? View.VISIBLE : View.GONE);
        closePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
