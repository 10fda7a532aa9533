/*
 * Shows a screen that walks the user through granting three device permissions (accessibility
 * service, usage access, drawing over other apps) and rates how many are granted. initData builds
 * one row per permission, and the list adapter shows each row with a granted or pending state. A
 * row click opens the matching system settings page and may start a handler poll that brings this
 * screen back once the grant is seen. updateData rechecks every grant into the rows and a shared
 * counter, and updateView turns that counter into a level image, texts and toolbar color. It also
 * broadcasts a level-change event.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.activity.ThemableActivity;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.EventBusEvent;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.svc.BatteryOptimizeService;

import java.util.ArrayList;
import java.util.List;

import app.core.ActivityTracker;
import app.core.DeviceUtils;
import app.core.DisplayUtils;
import app.core.EventBusManager;
import app.core.SettingsLauncher;

public class GrantPermissonsActivity extends ThemableActivity {
    /**
     * The list is shared by reference with the adapter, so setting mChecked in updateData shows on
     * screen once notifyDataSetChanged runs.
     */
    List<AppEntity.NavHeadData> mDatas;
    MyAdapater mMyAdapater;
    RecyclerView mReclceView;
    /**
     * Of these codes, only OVERLAY_PERMISSION_REQ_CODE is checked in onActivityResult; the other
     * two are only passed on to the settings launchers.
     */
    public static final int ACCESS_REQUEST_CODE = 1588;
    public static final int USAGE_REQUEST_CODE = 1589;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1590;

    private static final int WHAT_FORCE_STOP = 0x1001;
    /**
     * Number of rows whose mChecked is true, from 0 to 3, recomputed from scratch by updateData
     * and read only by updateView.
     */
    int mSolvedNum = 0;
    Toolbar toolbar;

    TextView mTvStatus;

    TextView mTvPerssionTip;

    ImageView mImgLevel;
    ImageView mIvStatus;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant_permission);
        initView();
        // initData must run before the adapter is built, because the adapter keeps this exact list
        // object.
        initData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mReclceView.setLayoutManager(layoutManager);
        mMyAdapater = new MyAdapater(mDatas);

        ActivityTracker.getInstance().trackEvent("grant_page_show ");
        mReclceView.setAdapter(mMyAdapater);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // updateData calls notifyDataSetChanged on mMyAdapater, so it can only run after the
        // adapter field is assigned above.
        updateData();
        updateView();
    }

    void initView() {
        mImgLevel = (ImageView) findViewById(R.id.iv_level);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTvStatus = (TextView) findViewById(R.id.tv_level_status);
        mTvPerssionTip = (TextView) findViewById(R.id.tv_perssion);
        mIvStatus = (ImageView) findViewById(R.id.iv_status);
        mReclceView = (RecyclerView) findViewById(R.id.rv_permiss);
    }

    /**
     * Refills the same list object in place rather than replacing it, so the adapter's reference
     * stays valid. Each row starts unchecked. Rows are later told apart only by their icon
     * resource id, so the three icons must stay distinct.
     */
    void initData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        AppEntity.NavHeadData navHeadData = new AppEntity.NavHeadData(getResources().getString(R.string.acessibility), getResources().getString(R.string.acessibility_content), R.drawable.accessibility_img_securitylevel, false);
        mDatas.add(navHeadData);
        navHeadData = new AppEntity.NavHeadData(getResources().getString(R.string.notification_usage), getResources().getString(R.string.notification_content), R.drawable.notification_img_securitylevel, false);
        mDatas.add(navHeadData);
        navHeadData = new AppEntity.NavHeadData(getResources().getString(R.string.app_with_usage), getResources().getString(R.string.app_with_usage_content), R.drawable.apps_img_securitylevel, false);
        mDatas.add(navHeadData);
    }

    /**
     * Each branch acts only while its permission is still missing, so clicking a row that is
     * already granted does nothing.
     */
    public IAdapterListerner mAdapterListener = new IAdapterListerner<AppEntity.NavHeadData>() {

        @Override
        public void onClick(AppEntity.NavHeadData data, View view) {
            if (data.mResId == R.drawable.notification_img_securitylevel) {
                if (!DisplayUtils.isUsageAccessGranted(GrantPermissonsActivity.this)) {
                    jumpToUsageSetting();
                }
            } else if (data.mResId == R.drawable.apps_img_securitylevel) {
                // Below API 23 there is no overlay grant to request, so this row's click does
                // nothing there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(GrantPermissonsActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                    }
                }
            } else if (data.mResId == R.drawable.accessibility_img_securitylevel) {
                if (!BatteryOptimizeService.isAccessibilityServiceEnabled()) { //permit accessibility setting if not enabled
                    SettingsLauncher.openAccessibilitySettings(GrantPermissonsActivity.this, ACCESS_REQUEST_CODE);
                    // The one-second delay lets the accessibility settings page open before the
                    // explanation dialog is started on top of it. The isFinishing check skips the
                    // dialog if this screen closed meanwhile.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing())
                                showAccessibilityToast();
                        }
                    }, 1000);
                }
            }

        }
    };

    public class MyAdapater extends RecyclerView.Adapter {
        List<AppEntity.NavHeadData> mMyDatas;

        public MyAdapater(List<AppEntity.NavHeadData> datas) {
            mMyDatas = datas;
        }

        /**
         * Returning the position as the view type gives each row its own type, so a holder is
         * never reused for a different row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            // The view type is used as the data index. For example, position 2 gives type 2, which
            // maps to mMyDatas.get(2), the overlay row. Each holder is therefore tied to one data
            // object for its lifetime.
            AppEntity.NavHeadData data = mMyDatas.get(viewType);
            View view = LayoutInflater.from(GrantPermissonsActivity.this).inflate(R.layout.activity_permission_item, viewGroup, false);
            return new MyViewHolder(view, data);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.bindData();
        }

        @Override
        public int getItemCount() {
            return mMyDatas.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AppEntity.NavHeadData mData;
        public TextView mTitle, mContent;
        public ImageView mIcon;
        public Button mBtn;
        public ImageView mImg;
        public ImageView imgWarning;

        public MyViewHolder(View view, AppEntity.NavHeadData data) {
            super(view);
            mData = data;
            mTitle = (TextView) view.findViewById(R.id.title);
            mContent = (TextView) view.findViewById(R.id.content);
            mBtn = (Button) view.findViewById(R.id.btn);
            mIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mImg = (ImageView) view.findViewById(R.id.iv_btn);
            imgWarning = (ImageView) view.findViewById(R.id.img_warning);

        }

        /**
         * Re-reads mChecked on every bind, so a refresh from updateData is shown. A granted row
         * shows only the tick image, and a pending row shows the button and warning icon. The
         * icon, the button and the whole row all send the same click to mAdapterListener.
         */
        public void bindData() {
            mTitle.setText(mData.mTitle);
            mContent.setText(mData.mContent);
            mIcon.setImageResource(mData.mResId);
            if (mData.mChecked) {
                mBtn.setVisibility(View.GONE);
                imgWarning.setVisibility(View.GONE);
                mImg.setVisibility(View.VISIBLE);
            } else {
                mBtn.setVisibility(View.VISIBLE);
                imgWarning.setVisibility(View.VISIBLE);
                mImg.setVisibility(View.GONE);
            }

            mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null) {
                        mAdapterListener.onClick(mData, view);
                    }
                }
            });
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null) {
                        mAdapterListener.onClick(mData, view);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null) {
                        mAdapterListener.onClick(mData, view);
                    }
                }
            });
        }
    }

    private void updateData() {
        if (mDatas == null || mDatas.size() == 0) {
            initData();
        }
        mSolvedNum = 0;
        // Worked example on API 26: usage access granted, overlay granted, accessibility off gives
        // mSolvedNum 2.
        for (AppEntity.NavHeadData data : mDatas) {
            if (data.mResId == R.drawable.notification_img_securitylevel) {
                data.mChecked = DisplayUtils.isUsageAccessGranted(this);
            } else if (data.mResId == R.drawable.apps_img_securitylevel) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    data.mChecked = Settings.canDrawOverlays(this);
                } else {
                    // Before API 23 the overlay row always counts as granted, so on those devices
                    // mSolvedNum is never below 1.
                    data.mChecked = true;
                }
            } else if (data.mResId == R.drawable.accessibility_img_securitylevel) {
                data.mChecked = BatteryOptimizeService.isAccessibilityServiceEnabled();
            }
            if (data.mChecked) {
                mSolvedNum++;
            }
        }
        mMyAdapater.notifyDataSetChanged();
    }


    /**
     * Maps the count to a level image, texts and toolbar color. For example, a count of 2 shows
     * basic_img_securitylevel_2 with the security_level2 color, and 3 hides the tip and shows the
     * status icon. The event is posted on every call, even when the count has not changed.
     */
    void updateView() {
        if (mSolvedNum == 0) {
            mImgLevel.setImageResource(R.drawable.basic_img_securitylevel_0);
            mTvStatus.setText(R.string.security_level_secure);
            mTvPerssionTip.setText(R.string.security_level_tip_basic);
            mTvPerssionTip.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mIvStatus.setVisibility(View.GONE);
        } else if (mSolvedNum == 1) {
            mImgLevel.setImageResource(R.drawable.basic_img_securitylevel_1);
            mTvStatus.setText(R.string.security_level_basic);
            mTvPerssionTip.setText(R.string.security_level_tip_basic);
            mTvPerssionTip.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.security_level1));
            mIvStatus.setVisibility(View.GONE);
        } else if (mSolvedNum == 2) {
            mImgLevel.setImageResource(R.drawable.basic_img_securitylevel_2);
            mTvStatus.setText(R.string.security_level_basic);
            mTvPerssionTip.setText(R.string.security_level_tip_basic);
            mTvPerssionTip.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.security_level2));
            mIvStatus.setVisibility(View.GONE);
        } else if (mSolvedNum == 3) {
            mImgLevel.setImageResource(R.drawable.basic_img_securitylevel_3);
            mTvStatus.setText(R.string.security_level_best);
            mTvPerssionTip.setVisibility(View.GONE);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.security_level3));
            mIvStatus.setVisibility(View.VISIBLE);
        }
        EventBusManager.getInstance().post(new EventBusEvent.PermissionLevelChange());
    }

    /**
     * Starts an intent for this same activity to bring the screen back from the settings page. It
     * then refreshes the rows and the level right away.
     */
    private void jumpBackFrombackgroundSetting() {
        Intent intent = new Intent(this, GrantPermissonsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        updateData();
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
        updateView();
        // Returning to the screen cancels any pending usage or accessibility poll and the delayed
        // accessibility dialog. Only this refresh remains.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Records the final state of each of the three grants as 1 or 0. As in updateData, the
        // overlay grant is reported as 1 before API 23.
        ActivityTracker.getInstance().trackEvent("notification_usage_status", DisplayUtils.isUsageAccessGranted(this) ? 1 : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityTracker.getInstance().trackEvent("overlay_status", Settings.canDrawOverlays(this) ? 1 : 0);
        } else {
            ActivityTracker.getInstance().trackEvent("overlay_status", 1);
        }
        ActivityTracker.getInstance().trackEvent("accessibility_status", BatteryOptimizeService.isAccessibilityServiceEnabled() ? 1 : 0);
    }

    // Polls until usage access is granted (or not supported), then returns to this screen.
    Runnable checkUsage = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy first keeps at most one pending instance. This matters
            // because jumpToUsageSetting posts this runnable and also hands it to the guide
            // dialog.
            mHandler.removeCallbacks(checkUsage);
            if (DisplayUtils.isUsageAccessSupported(GrantPermissonsActivity.this)) {
                if (!DisplayUtils.isUsageAccessGranted(GrantPermissonsActivity.this)) {
                    mHandler.postDelayed(checkUsage, 500);
                } else {
                    mHandler.removeCallbacks(checkUsage);
                    jumpBackFrombackgroundSetting();
                }
            } else {
                mHandler.removeCallbacks(checkUsage);
                jumpBackFrombackgroundSetting();
            }
        }
    };

    private void jumpToUsageSetting() {
        // The dialog receives the handler, this runnable and the request code. The runnable is
        // also posted right away, so polling starts whatever the dialog does.
        DeviceUtils.showUsageGuideDialog(GrantPermissonsActivity.this, getResources().getString(R.string.dialog_usage_guide_content), mHandler, checkUsage, USAGE_REQUEST_CODE);
        mHandler.post(checkUsage);
    }

    public void showAccessibilityToast() {
        Intent intent = new Intent(this, AccessibilityDialogActivity.class);
        intent.putExtra("content", getString(R.string.accessibility_desc));
        startActivity(intent);
        // Starts the explanation dialog with its text in the "content" extra. It then starts
        // polling every 500 ms until the accessibility service reports enabled.
        mHandler.post(checkAcessiblity);
    }

    // Polls until the accessibility service is enabled, then returns to this screen.
    Runnable checkAcessiblity = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(checkAcessiblity);
            if (!BatteryOptimizeService.isAccessibilityServiceEnabled()) {
                mHandler.postDelayed(checkAcessiblity, 500);
            } else {
                mHandler.removeCallbacks(checkAcessiblity);
                jumpBackFrombackgroundSetting();
            }
        }
    };

    /**
     * Only the overlay result is handled here, and the screen refreshes only when the grant is now
     * present. A denial leaves the rows unchanged until the next onResume refresh.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    updateData();
                    updateView();
                }
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this activity. Every
     * poll and delayed post goes through this one handler, so removeCallbacksAndMessages(null)
     * cancels all of them at once.
     */
    Handler mHandler = new Handler();
}
