/*
 * Rounds a float half up through its decimal string, and formats a float with a dot decimal sign
 * whatever the locale.
 */
package app.core;

import java.math.BigDecimal;
import java.util.Locale;

public class NumberUtil {

    public static float round(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String format(float value, int places) {
        return String.format(Locale.US, "%." + places + "f", value);
    }
}
