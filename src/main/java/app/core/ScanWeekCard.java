package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvivik.fast.cleaner.act.ScanActivity;

public class ScanWeekCard extends BaseCard {
    private final ScanWeekCardData mData;

    public ScanWeekCard(Context context, ScanWeekCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(),
                mContext.getString(R.string.card_scan), v -> ScanActivity.startMyActivity(mContext));
    }

    @Override
    public void bind() {
    }
}
