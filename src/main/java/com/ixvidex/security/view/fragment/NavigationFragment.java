/*
 * Builds the app's navigation panel: a header card showing the current security level, a list of
 * feature entries and a settings row. onCreate creates the adapter and works out whether the
 * update entry shows a badge. onViewCreated inflates the views, registers on the event bus, fills
 * the list and wires the clicks: list taps and the toolbar's navigation button reach the
 * INavigation listener as a NavigateItemType, the header opens the permissions screen and the
 * settings row opens SettingsActivity. PermissionLevelChange events refresh the header text
 * between registration and the unregister in onDestroyView.
 */
package com.ixvidex.security.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.Iface.INavigation;
import com.ixvidex.security.R;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.EventBusEvent;
import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.ui.SpacesItemDecoration;
import com.ixvidex.security.view.HeadNavItemView;
import com.ixvidex.security.view.adapter.NavigationAdapter;
import com.obvivik.fast.cleaner.act.GrantPermissonsActivity;
import com.obvivik.fast.cleaner.act.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.core.BaseFragment;
import app.core.EventBusManager;
import app.core.FeatureSupport;
import app.core.ConfigChecker;

public class NavigationFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener  {
    private String tag = "NavigationFragment";
    private RecyclerView recyclerView;
    private NavigationAdapter adapter;
    private RelativeLayout headContainer;
    private RelativeLayout settingContainer;
    private HeadNavItemView headItemView;
    private Toolbar toolbar;
    private List<UIBean.NavigateItem> navItems;
    /**
     * Header model created in onViewCreated; onEventMainThread changes its content text in place
     * and pushes it back into headItemView.
     */
    AppEntity.NavHeadData headData;
    /**
     * Host activity captured in onCreate and used for the adapter, ConfigChecker and the
     * FeatureSupport checks in buildNavItems.
     */
    private Activity activity;
    /**
     * Whether the Update entry shows a badge; buildNavItems reads it, so it has to be set before
     * each list build.
     */
    private boolean updateBadge=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity stays null if the fragment is not attached yet, and that null is then passed on
        // to the adapter and ConfigChecker.
        if (getActivity() != null) activity = getActivity();
        adapter = new NavigationAdapter(activity,navItemClickListener);
        // The badge shows only when ConfigChecker reports an upgrade and the stored last update
        // version differs from the server version. For example, last version 5 and server version
        // 6 gives true, while both at 6 gives false even though shouldUpgrade returned true.
        updateBadge =ConfigChecker.getInstance(activity).shouldUpgrade();
        if (updateBadge) {
            if (AppPreferences.getInstance().getLastUpdateVersion() != ConfigChecker.getInstance(activity).getServerVersion()) {
                updateBadge = true;
            } else {
                updateBadge = false;
            }
        }
    }
    /**
     * Event bus handler for permission level changes, reached through the register call in
     * onViewCreated. headItemView and headData are both set in onViewCreated, so the null check on
     * the view also covers the header data.
     */
    public void onEventMainThread(EventBusEvent.PermissionLevelChange evt) {
        if (headItemView != null) {
            headData.mContent = ScanManager.getInstance().getSecurityLevelText();
            headItemView.setData(headData);
        }
    }
    /**
     * Recomputes the badge with the same rule as onCreate, then rebuilds the entries and
     * reattaches the adapter. It has to run after onViewCreated, since navItems and recyclerView
     * are null until then.
     */
    public void refreshNavItems(){
        updateBadge =ConfigChecker.getInstance(activity).shouldUpgrade();
        if(updateBadge) {
            if(AppPreferences.getInstance().getLastUpdateVersion()!=ConfigChecker.getInstance(activity).getServerVersion()){
                updateBadge=true;
            }else  updateBadge=false;
        }
        navItems.clear();
        navItems= buildNavItems();
        // A fresh layout manager is set on each refresh, but the spacing decoration from
        // onViewCreated is not added again, so row spacing does not stack.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setNavigateItems(navItems);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Receives the NavigateItemType of each tapped entry, and HIDDEN from the toolbar; every
     * caller checks it for null, so taps made before it is set are dropped.
     */
    INavigation navigationListener;

    public void setNavigationListener(INavigation navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_navigation, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop reaching the fragment once
        // its views are gone.
        EventBusManager.getInstance().unregister(this);

    }

    public String getSecurityLevelText() {
        return ScanManager.getInstance().getSecurityLevelText();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusManager.getInstance().register(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        headContainer = (RelativeLayout) view.findViewById(R.id.rl_head_vp);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        settingContainer = (RelativeLayout)view.findViewById(R.id.rl_setting);
        settingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        // The header pairs the security_level label with the current text from ScanManager, the
        // same text onEventMainThread refreshes later.
        headData = new AppEntity.NavHeadData(getActivity().getResources().
                getString(R.string.security_level), getSecurityLevelText(),
                R.drawable.advator_icon_menu);
        headItemView = new HeadNavItemView(getActivity(), headData);
        headContainer.addView(headItemView);
        // Header taps go to headClickListener, which opens the permission grant screen.
        headItemView.setmIAdapterListerner(headClickListener);
        navItems=buildNavItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Row and column spacing come from dimension resources and are added once here as an item
        // decoration.
        int rowSpace = getResources().getDimensionPixelSize(R.dimen.nav_row_space);
        int columnSpace = getResources().getDimensionPixelSize(R.dimen.nav_clum_space);
        recyclerView.addItemDecoration(new SpacesItemDecoration(rowSpace, columnSpace));
        adapter.setNavigateItems(navItems);
        recyclerView.setAdapter(adapter);
        // The toolbar's navigation button asks the listener to hide the panel by sending HIDDEN
        // instead of an entry's type.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.onclick(UIBean.NavigateItemType.HIDDEN);
                }
            }
        });
        // Adapter taps look the entry up by position and forward its item id, the same result
        // navItemClickListener and onItemClick produce.
        adapter.setOnItemClickListener(new NavigationAdapter.IItemClick() {
            @Override
            public void onItemClick(int pos) {
                UIBean.NavigateItem item = adapter.getItem(pos);
                if (navigationListener != null) {
                    navigationListener.onclick(item.getItemId());
                }
            }
        });
    }

    /**
     * Returns a new list in fixed menu order: 16 entries, or 17 when the notification cleaner is
     * both supported and enabled, placed between Monitor and WIFI. The Update entry copies the
     * current updateBadge, so callers refresh that flag first.
     */
    private List<UIBean.NavigateItem> buildNavItems() {
        List<UIBean.NavigateItem> navigateItems = new ArrayList<>();
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.SCAN, R.string.nav_scan, R.drawable.scan_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.APPLOCKER, R.string.dialog_app_lock_title, R.drawable.ic_applock));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.MSG_LOCKER, R.string.msg_lock_title, R.drawable.message_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.ALBUM, R.string.intruder_selfie, R.drawable.photo_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Booster, R.string.home_clean_title, R.drawable.ic_booster));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Batter, R.string.menu_text_battery, R.drawable.battery_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.PhoneBooster, R.string.menu_text_phoneboost, R.drawable.speed_icon_finish));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.CPUCOOL, R.string.menu_text_cpu, R.drawable.cpu_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Monitor, R.string.home_process_title, R.drawable.performance_img_menu));
        if (FeatureSupport.isSupported(activity) && FeatureSupport.isNotificationCleanerEnabled(activity)) {
            navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.NOTIFICATION_CLEANER, R.string.guide_activity_top_bar_text, R.drawable.ic_notification_cleaner));
        }
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.WIFI, R.string.home_wifi_title, R.drawable.wifi_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Privacy, R.string.setting_privacy, R.drawable.privacy_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.RealtimeScan, R.string.setting_auto_scan_title, R.drawable.optimize_img_menu));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.FeedBack, R.string.menu_text_feedback, R.drawable.ic_feedback));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Setting, R.string.menu_text_setting, R.drawable.ic_setting));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Share, R.string.menu_text_share, R.drawable.ic_share));
        navigateItems.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Update,updateBadge, R.string.menu_text_update, R.drawable.ic_about));
        return navigateItems;
    }
    /**
     * Header click handler; it ignores the data and view and always opens GrantPermissonsActivity.
     */
    IAdapterListerner<AppEntity.NavHeadData> headClickListener = new IAdapterListerner<AppEntity
            .NavHeadData>() {
        @Override
        public void onClick(AppEntity.NavHeadData data, View view) {
                Intent intent = new Intent(NavigationFragment.this.getActivity(),
                        GrantPermissonsActivity.class);
                startActivity(intent);
        }
    };
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        UIBean.NavigateItem item = adapter.getItem(pos);
        if (navigationListener != null) {
            navigationListener.onclick(item.getItemId());
        }
    }
    /**
     * Passed to the adapter in onCreate; forwards the tapped entry's id to navigationListener when
     * one is set.
     */
    IAdapterListerner<UIBean.NavigateItem> navItemClickListener = new IAdapterListerner<UIBean
            .NavigateItem>() {
        @Override
        public void onClick(UIBean.NavigateItem item, View view) {
            if (navigationListener != null) {
                navigationListener.onclick(item.getItemId());
            }
        }
    };

    /**
     * Opens SettingsActivity; reached from the settings row's own listener and from this
     * fragment's onClick for the rl_setting id.
     */
    void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only rl_setting is handled; any other id does nothing.
        switch (v.getId()) {

            case R.id.rl_setting:
                openSettings();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
