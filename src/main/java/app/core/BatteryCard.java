package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.act.BatterySaverActivity;

public class BatteryCard extends BaseCard {
    private final BatteryCardData mData;

    public BatteryCard(Context context, BatteryCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(),
                mContext.getString(R.string.card_battery), v -> mContext.startActivity(
                        new Intent(mContext, BatterySaverActivity.class).putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromResultCard)));
    }

    @Override
    public void bind() {
    }
}
