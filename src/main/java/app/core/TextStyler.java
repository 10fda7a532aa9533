package app.core;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextStyler {

    /**
     * Colours text[start, end); an end of -1 (no such index) colours to the end of the text.
     */
    public static SpannableStringBuilder highlight(Context context, String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (end < 0 || end > text.length()) {
            end = text.length();
        }
        if (start >= 0 && start < end) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
