/*
 * What a settings screen supplies: it builds its header and content, lists its rows and binds each
 * row's action.
 */
package com.ixvidex.security.Iface;

import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity;

import java.util.List;

public interface SettingInterface {
    void initHeadView();

    void initContentView();

    List<AppEntity.AppSetItem> getSetItem();

    void setItemAction(LinearLayout rootView, AppEntity.AppSetItem setItem);
}
