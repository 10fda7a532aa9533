package com.ixvidex.security.view.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant;
import com.obvivik.fast.cleaner.locker.act.AppLockerActivity;

import app.core.AppLockCardData;
import app.core.BaseCard;

public class AppLockCard extends BaseCard {
    private final AppLockCardData mData;

    public AppLockCard(Context context, AppLockCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflateCard(parent, mData.getTitle(), mData.getLine(),
                mContext.getString(R.string.card_app_lock), v -> mContext.startActivity(
                        new Intent(mContext, AppLockerActivity.class).putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromResultCard)));
    }

    @Override
    public void bind() {
    }
}
