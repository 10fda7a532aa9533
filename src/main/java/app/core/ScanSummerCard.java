package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvivik.fast.cleaner.act.ScanActivity;

public class ScanSummerCard extends BaseCard {
    private final ScanSummerCardData mData;

    public ScanSummerCard(Context context, ScanSummerCardData data) {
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
