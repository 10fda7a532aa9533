package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ResultFunctionCard extends BaseCard {
    private final ResultFunctionCardData mData;

    public ResultFunctionCard(Context context, ResultFunctionCardData data) {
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
