/*
 * Builds the result page shown after a cleaner has run. The header title and line come from the
 * intent extras, chosen by the notification result type first and then by the ProcessType extra.
 * Below the header are two header cards with RAM and storage use, and a list of feature cards that
 * leaves out the feature that was just run. A full-screen ad is shown on top if the shared cache
 * holds one for the result slot. Turning fast charge on from its card rebuilds the list so that
 * card disappears.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.adapter.CleanHeadCardAdapter;
import com.ixvidex.security.adapter.ProcessResultAdapter;
import com.ixvidex.security.activity.BaseScanActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.constant.Constant.ProcessKey;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.CleanCardEntity;
import com.ixvidex.security.view.card.FastChrageCard;
import com.ixvidex.security.view.card.GeneralCard;
import com.ixvidex.security.view.card.model.BaseCardData;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.ixvidex.security.view.widget.CleanHeaderCard;
import com.lorratec.ad.activity.ShowAsActivity;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AdCacheUtils;
import app.core.AdCardData;
import app.core.AdManager;
import app.core.AppLockCardData;
import app.core.BatteryCardData;
import app.core.BoostStats;
import app.core.CloseConfig;
import app.core.DeviceUtils;
import app.core.ExpiringQueue;
import app.core.ExtraKeys;
import app.core.FastChargerCardData;
import app.core.RatingCardData;
import app.core.ScanSettings;
import app.core.ScanSummerCardData;
import app.core.ShareCardData;

/**
 * The result page of the cleaners and the notification cleaner: what was done (from the
 * extras), the RAM and storage cards, and cards that lead to the other features.
 */
public class ResultSafetyActivity extends BaseScanActivity
        implements GeneralCard.CardCallback, FastChrageCard.CardCallback {
    /** ExtraKeys.RESULT_TYPE of the notification cleaner, whose count comes as "listSize". */
    static final int NOTIFY_RESULT = 1000;

    /**
     * Read from the intent in onCreate before header and cards use it. It is null when the extra
     * is absent; header then takes the CPU branch and cards shows every cleaner card.
     */
    private AppEntity.ProcessType mType;
    /**
     * Kept so that onFastChargeEnabled can give it a rebuilt card list.
     */
    private ProcessResultAdapter mCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safety);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGoback();
            }
        });
        Intent intent = getIntent();
        mType = (AppEntity.ProcessType) intent.getSerializableExtra(ProcessKey.ProcessType);
        // Always two strings, title and line. The line is "" in the cases that have nothing to
        // add.
        String[] header = header(intent);
        ((TextView) findViewById(R.id.tv_result_title)).setText(header[0]);
        ((TextView) findViewById(R.id.tv_result_desc)).setText(header[1]);

        RecyclerView heads = (RecyclerView) findViewById(R.id.rv_head_cards);
        heads.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // One header card gets used and total RAM and the other used and total storage, laid out
        // in a horizontal row.
        heads.setAdapter(new CleanHeadCardAdapter(this, Arrays.asList(
                new CleanCardEntity(CleanHeaderCard.KeepCardType.STORAGE, BoostStats.getUsedRam(this),
                        BoostStats.getTotalRam(), R.color.keeper_ram_item_color),
                new CleanCardEntity(CleanHeaderCard.KeepCardType.RAM, BoostStats.getUsedStorage(),
                        BoostStats.getTotalStorage(), R.color.keeper_storage_item_color))));

        RecyclerView cards = (RecyclerView) findViewById(R.id.rv_cards);
        cards.setLayoutManager(new LinearLayoutManager(this));
        // cards() reads mType, so it has to run after mType is set above.
        mCardAdapter = new ProcessResultAdapter(this, cards());
        // This activity serves both as the general-card callback (onCardClick) and as the
        // fast-charge callback (onFastChargeEnabled).
        mCardAdapter.setmCardCallback(this, this);
        cards.setAdapter(mCardAdapter);

        // The "result_int" ad that home preloads shows full screen over the result.
        if (!AdManager.getInstance().isAdBlocked(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN)) {
            // When nothing is cached for the slot the result is null and no ad is shown.
            ExpiringQueue.Entry entry = AdCacheUtils.getSharedCache().poll(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN);
            if (entry != null) {
                ShowAsActivity.start(this, entry.ad, R.layout.dialog_result_ad_layout, new CloseConfig());
            }
        }
    }

    /** The header's title and line for the job that was done. */
    private String[] header(Intent intent) {
        // Checked before mType, so a notification-cleaner result ignores the process type. The
        // count comes from "listSize" and defaults to 0.
        if (intent.getIntExtra(ExtraKeys.RESULT_TYPE, 0) == NOTIFY_RESULT) {
            return new String[]{getString(R.string.result_notify, intent.getIntExtra("listSize", 0)), ""};
        }
        if (mType == AppEntity.ProcessType.PHONE_BOOST) {
            // With 300 MB freed the title gives the formatted 300 MB and the line gives the
            // used-memory extra. With 0 freed the title says nothing was freed and the line is
            // blank.
            long freed = intent.getLongExtra(ProcessKey.PhoneBoost.CleanSpace, 0);
            return freed <= 0 ? new String[]{getString(R.string.result_boost_none), ""}
                    : new String[]{getString(R.string.result_boost, DeviceUtils.formatSize(freed)),
                    getString(R.string.result_boost_used, DeviceUtils.formatSize(
                            intent.getLongExtra(ProcessKey.PhoneBoost.UseMemory, 0)))};
        }
        if (mType == AppEntity.ProcessType.CLEAN) {
            long size = intent.getLongExtra(ProcessKey.Booster.CleanSpace, 0);
            return new String[]{size <= 0 ? getString(R.string.result_clean_none)
                    : getString(R.string.result_clean, DeviceUtils.formatSize(size)), ""};
        }
        if (mType == AppEntity.ProcessType.BATTERY) {
            int hours = intent.getIntExtra(ProcessKey.Battery.SaveTimeHour, 0);
            int minutes = intent.getIntExtra(ProcessKey.Battery.SaveTimeMinute, 0);
            // The saving counts as none only when hours plus minutes is 0 or less. The line with
            // phone, Wi-Fi and video times is shown either way.
            return new String[]{hours + minutes <= 0 ? getString(R.string.result_battery_none)
                    : getString(R.string.result_battery, hours, minutes),
                    getString(R.string.result_battery_times,
                            time(intent.getIntExtra(ProcessKey.Battery.PhoneTimeOn, 0)),
                            time(intent.getIntExtra(ProcessKey.Battery.WifiTimeOn, 0)),
                            time(intent.getIntExtra(ProcessKey.Battery.VidioTimeOn, 0)))};
        }
        // Every other type ends here, including a null mType. A temperature of 45 with a drop of 5
        // gives a title with 5 and a line with 40. A drop of 0 gives a title naming the current
        // 45.
        int temperature = intent.getIntExtra(ProcessKey.CpuClean.CPUTempRature, 0);
        int drop = intent.getIntExtra(ProcessKey.CpuClean.CPUDropedTempRature, 0);
        return drop <= 0 ? new String[]{getString(R.string.result_cpu_none, temperature), ""}
                : new String[]{getString(R.string.result_cpu, drop),
                getString(R.string.result_cpu_now, temperature - drop)};
    }

    /**
     * Splits minutes into hours and minutes, for example 135 gives 2 and 15.
     */
    private String time(int minutes) {
        return getString(R.string.result_time, minutes / 60, minutes % 60);
    }

    /** The feature cards: the cleaners not just run, scan, app lock, fast charge, rate, share, ad. */
    private List<BaseCardData> cards() {
        List<BaseCardData> list = new ArrayList<>();
        // Each of the four cleaner cards is left out only when its own type was just run.
        if (mType != AppEntity.ProcessType.PHONE_BOOST) {
            list.add(new GeneralCardData(getString(R.string.boost_title), getString(R.string.card_boost_line),
                    getString(R.string.boost_action), PhoneBoostActivity.class));
        }
        if (mType != AppEntity.ProcessType.CLEAN) {
            list.add(new GeneralCardData(getString(R.string.junk_title), getString(R.string.card_junk_line),
                    getString(R.string.junk_action), JunkCleanActivity.class));
        }
        if (mType != AppEntity.ProcessType.CPU_COOLER) {
            list.add(new GeneralCardData(getString(R.string.cpu_title), getString(R.string.card_cpu_line),
                    getString(R.string.cpu_action), CpuCoolActivity.class));
        }
        if (mType != AppEntity.ProcessType.BATTERY) {
            list.add(new BatteryCardData(getString(R.string.battery_title), getString(R.string.card_battery_line)));
        }
        list.add(new ScanSummerCardData(getString(R.string.card_scan_title), getString(R.string.card_scan_line)));
        list.add(new AppLockCardData(getString(R.string.card_app_lock_title), getString(R.string.card_app_lock_line)));
        // The fast-charge card appears only while the feature is available and still off.
        // onFastChargeEnabled rebuilds the list, so the card drops out once the feature is
        // enabled.
        if (ScanSettings.getInstance().isFastChargeAvailable() && !ScanSettings.getInstance().isFastChargeEnabled()) {
            list.add(new FastChargerCardData(getString(R.string.card_fast_charge_title),
                    getString(R.string.card_fast_charge_line)));
        }
        list.add(new RatingCardData(getString(R.string.card_rate_title), getString(R.string.card_rate_line)));
        list.add(new ShareCardData(getString(R.string.card_share_title), getString(R.string.card_share_line)));
        // The ad card is always last and uses the SLOT_RESULT_ONE slot.
        list.add(new AdCardData(getString(R.string.card_ad_title), Constant.AD_SLOT_NAME.SLOT_RESULT_ONE));
        return list;
    }

    @Override
    public void onCardClick(GeneralCardData data) {
        // Opens the card's target activity and marks it as reached from a general card.
        startActivity(new Intent(this, data.getTarget()).putExtra(ProcessKey.ProcessTypeSource,
                ProcessKey.ProcessTypeFromSource.fromGeneralCard));
    }

    @Override
    public void onFastChargeEnabled() {
        // Rebuilds the whole list from the current settings rather than removing just one card.
        mCardAdapter.upadate(cards());
    }
}
