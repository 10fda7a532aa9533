package app.core;

import android.view.View;
import android.view.ViewParent;

public class ViewUtils {

    /**
     * The top view of the hierarchy that holds v (v itself when it has no parent view).
     */
    public static View getAncestor(View v) {
        View top = v;
        ViewParent p = v.getParent();
        while (p instanceof View) {
            top = (View) p;
            p = p.getParent();
        }
        return top;
    }
}
