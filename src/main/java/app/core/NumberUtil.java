package app.core;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NumberUtil {

    public static float round(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String format(float value, int places) {
        return String.format(Locale.US, "%." + places + "f", value);
    }

    /** Random rising values from 0 to the final value, about `steps` of them, ending on it. */
    public static Float[] generateSteps(float finalValue, int steps) {
        Random r = new Random();
        List<Float> result = new ArrayList<>();
        result.add(0f);
        float sum = 0;
        while (true) {
            float next = round(r.nextFloat() * finalValue * 2 / steps, 2);
            if (next <= 0 || sum + next > finalValue) {
                break;
            }
            sum = round(sum + next, 2);
            result.add(sum);
        }
        result.add(finalValue);
        return result.toArray(new Float[0]);
    }
}
