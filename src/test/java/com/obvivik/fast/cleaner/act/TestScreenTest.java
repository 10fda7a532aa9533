/*
 * Checks that the test activity is declared in the manifest and that its gauge, once clicked,
 * draws about a third more pixels in its lit colour. Native graphics mode makes View.draw
 * rasterise real pixels, which lit then counts.
 */
package com.obvivik.fast.cleaner.act;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvivik.fast.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestScreenTest {

    /** Pixels drawn in the gauge's lit colour. */
    private static int lit(View gauge) {
        // The bitmap takes the gauge's laid-out size, so the view must already be measured;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact, fully opaque matches count, so blended edge pixels are left out.
                n += bitmap.getPixel(x, y) == 0xFF1E88E5 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void testScreenIsRegisteredAndItsGaugeDrawsTheValue() throws Exception {
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), TestActivity.class), 0));
        TestActivity screen = PrivsetSupport.start(TestActivity.class, new android.content.Intent());
        View gauge = screen.findViewById(R.id.process);
        int at60 = lit(gauge);
        gauge.performClick();
        int at80 = lit(gauge);
        assertTrue(at60 > 0);
        // 40 of 50 marks against 30: a third more lit pixels.
        assertTrue(at80 * 3 > at60 * 4 - at60 / 10);
    }
}
