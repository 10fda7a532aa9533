/*
 * Robolectric tests of the full-screen ad screens and of AssociateImageView. The first test opens
 * a preloaded template interstitial through ShowAsActivity and closes it. It then opens an image
 * interstitial from a PNG written to the cache directory and checks the broadcasts that screen
 * sends. The second test checks that the antialias attribute reaches the drawables and that each
 * view sizes its drawable to its own bounds.
 */
package com.lorratec.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.ad.activity.ShowAsActivity;
import com.lorratec.ad.displayio.AdInterstitialDisplayIoActivity;
import com.lorratec.util.view.AssociateImageView;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.TestSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.AdDisplayInfo;
import app.core.AdImageInfo;
import app.core.AdCacheUtils;
import app.core.CloseConfig;
import app.core.ExpiringQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdFullScreenTest {

    @Test
    public void templateAndImageInterstitialsShowFullScreen() throws Exception {
        // Starts from reset ad state before home is opened.
        AdSupport.resetAds();
        // Home preloads "result_int" with its template layout.
        Activity home = TestSteps.home(new Intent()).get();
        // peek leaves the entry in the shared cache; its options supply the template layout id
        // passed to ShowAsActivity.
        ExpiringQueue.Entry preloaded = AdCacheUtils.getSharedCache().peek("result_int");
        ShowAsActivity.start(home, preloaded.ad, preloaded.options.layoutId, new CloseConfig());
        // The started intent is read from the shadow application and built into a real activity;
        // setup() takes it through create, start and resume.
        Intent next = shadowOf(AdSupport.app()).getNextStartedActivity();
        final ShowAsActivity showAs = Robolectric.buildActivity(ShowAsActivity.class, next).setup().get();
        assertEquals("Ad: result_int", AdSupport.adTitle(showAs.findViewById(R.id.ad_container)));
        // The test waits until the blurred backdrop has a drawable before checking the close
        // panel.
        TestSteps.waitFor(() -> ((ImageView) showAs.findViewById(R.id.ad_image_view_blur)).getDrawable() != null);
        View close = showAs.findViewById(R.id.ad_skip_close_panel);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking the close panel must finish the activity.
        close.performClick();
        assertTrue(showAs.isFinishing());

        File png = new File(AdSupport.app().getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Any decodable image serves here; the test does not check its pixels.
            Bitmap.createBitmap(30, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdInterstitialDisplayIoActivity.start(AdSupport.app(),
                new AdDisplayInfo(new AdImageInfo(png.getAbsolutePath(), 300, 250)), "s1");
        next = shadowOf(AdSupport.app()).getNextStartedActivity();
        ActivityController<AdInterstitialDisplayIoActivity> io =
                Robolectric.buildActivity(AdInterstitialDisplayIoActivity.class, next).setup();
        final View image = io.get().findViewById(android.R.id.primary);
        // The label is the second child of the image's parent; it must read "AD" and become
        // visible later.
        final TextView label = (TextView) ((android.view.ViewGroup) image.getParent()).getChildAt(1);
        assertEquals("AD", label.getText().toString());
        TestSteps.waitFor(() -> label.getVisibility() == View.VISIBLE);
        image.performClick();
        assertTrue(io.get().isFinishing());
        // Taking the activity through pause, stop and destroy ends its lifecycle before the
        // broadcasts are read.
        io.pause().stop().destroy();
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(AdSupport.app()).getBroadcastIntents()) {
            // Keeps only the display broadcasts and turns each into the action's last segment, a
            // colon and its session extra. For example, an action ending in ".CLICK" with session
            // s1 becomes "CLICK:s1".
            if (i.getAction().startsWith("com.lorratec.ad.displayio.")) {
                sent.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1) + ":" + i.getStringExtra("session"));
            }
        }
        // Impression, click and dismiss must come in that order, all for session s1.
        assertEquals("[IMPRESSION:s1, CLICK:s1, DISMISS:s1]", sent.toString());
    }

    @Test
    public void associateImageKeepsItsLayoutFlagsAndItsOwnSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set loads @drawable/back with the antialias attribute on, so the bitmap's
        // paint must be anti-aliased.
        AssociateImageView image = new AssociateImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/back").addAttribute(R.attr.antialias, "true").build());
        assertTrue(((BitmapDrawable) image.getDrawable()).getPaint().isAntiAlias());

        // The image and its larger backdrop both stretch the picture to their own size.
        ImageView backdrop = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        backdrop.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout root = new FrameLayout(activity);
        // A 300×200 backdrop and a 120×80 image inside a 1080×1920 root.
        root.addView(backdrop, new FrameLayout.LayoutParams(300, 200));
        root.addView(image, new FrameLayout.LayoutParams(120, 80));
        activity.setContentView(root);
        // The association is made before measure and layout, which then set both drawables'
        // bounds.
        image.setAssociateToView(backdrop);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // With FIT_XY, each drawable matches its own view: 120 wide for the image and 300 for the
        // backdrop.
        assertEquals(120, image.getDrawable().getBounds().width());
        assertEquals(300, backdrop.getDrawable().getBounds().width());
        // The test expects the backdrop's drawable to be anti-aliased too, although only the image
        // had the attribute.
        assertTrue(((BitmapDrawable) backdrop.getDrawable()).getPaint().isAntiAlias());
    }
}
