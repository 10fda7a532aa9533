package dr.security.drlibrary.push.model.notify;

import android.content.Context;

/**
 * Stand-in for the outside security library's base of a shown popup: the data it shows and the
 * two ways to show it, which subclasses override.
 */
public abstract class BaseShow {
    public ShowData showData;

    public boolean show(Context context) {
        return false;
    }

    public boolean showFake(Context context) {
        return false;
    }

    /** How a fake popup looks: a notification or a dialog. */
    public enum FakeStyle {
        NOTIFY, DIALOG
    }

    /** What a popup shows. */
    public static class ShowData {
        public FakeStyle fakeStyle;
        public CharSequence title;
        public CharSequence content;
        public int iconRes;
        public String buttonText;
        public String value;
        public String unit;
    }
}
