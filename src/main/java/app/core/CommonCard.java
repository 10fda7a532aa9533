package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.view.card.model.CommonCardData;

public class CommonCard extends BaseCard {
    private final CommonCardData mData;

    public CommonCard(Context context, CommonCardData data) {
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
