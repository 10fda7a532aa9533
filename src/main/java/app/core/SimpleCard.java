package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.view.card.model.SimpleCardData;

public class SimpleCard extends BaseCard {
    private final SimpleCardData mData;

    public SimpleCard(Context context, SimpleCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(), null, null);
    }

    @Override
    public void bind() {
    }
}
