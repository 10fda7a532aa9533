package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A card of the home and result lists: the adapter creates its view once and binds it.
 */
public abstract class BaseCard {

    protected Context mContext;

    public BaseCard(Context context) {
        mContext = context;
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bind();
}
