package com.lorbevik.applock.adapter;

import android.content.Context;

import com.lorbevik.applock.entity.AppInfo;

import java.util.List;

/** The message locker's recommendation rows: the switch shows whether the messages get locked. */
public class MsgLockerRecommendAdapter extends RecommendAdapter {
    public MsgLockerRecommendAdapter(Context context, List<AppInfo> list) {
        super(context, list);
    }

    @Override
    protected boolean isChecked(AppInfo info) {
        return info.isMsgLock();
    }
}
