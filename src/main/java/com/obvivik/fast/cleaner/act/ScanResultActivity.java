/*
 * Shows the outcome of the last scan as a list of cards read from ScanManager. A SAFETY level
 * opens ScanResultSafetyActivity and finishes this page instead. Otherwise it builds a score card,
 * one card for each kind of problem found, and share and deep-scan cards. The same page is rebuilt
 * after a file delete and whenever the activity restarts, so work done on other screens shows up
 * here. Card buttons lead to the privacy screens or the junk cleaner, while uninstall and delete
 * requests come from the threat cards through HomeFunctionCardData.Actions.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.activity.BaseScanActivity;
import com.ixvidex.security.adapter.HomeCardAdapter;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.view.card.model.BaseHomeCardData;
import com.ixvidex.security.view.card.model.HomeGeneralCardData;
import com.obvivik.fast.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.DeviceUtils;
import app.core.HomeFunctionCardData;
import app.core.HomeScoreCardData;
import app.core.HomeShareCardData;

/**
 * What the scan found, as cards: the level and problem count, one card per kind found, a share
 * card and a deep-scan card. With nothing found the safe page opens instead.
 */
public class ScanResultActivity extends BaseScanActivity implements HomeFunctionCardData.Actions {
    /**
     * Request code for the privacy screens. Their result is not read here; onRestart refreshes the
     * page instead.
     */
    private static final int REQUEST_PRIVACY = 1;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGoback();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        showResult();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    /** Back from an uninstall, the privacy screens or a cleaner: what is gone leaves the result. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshed before rebuilding, so uninstalled apps, cleaned junk and cleared privacy items
        // drop out of the cards.
        ScanManager.getInstance().refresh();
        showResult();
    }

    private void showResult() {
        ScanManager sm = ScanManager.getInstance();
        // Compares the stored level against the enum name as a string. Returning right after
        // finish stops any cards being built.
        if (VirusEntity.SecurityLevel.SAFETY.name().equals(sm.getLastScanLevel())) {
            startActivity(new Intent(this, ScanResultSafetyActivity.class));
            finish();
            return;
        }
        List<BaseHomeCardData> cards = new ArrayList<>();
        // valueOf needs the stored level to be exactly one of the SecurityLevel names.
        cards.add(new HomeScoreCardData(VirusEntity.SecurityLevel.valueOf(sm.getLastScanLevel()), sm.getProblemCount()));
        // Counts listed viruses plus the extra count, for example 2 listed and 1 extra make 3.
        int threats = sm.getVirusList().size() + sm.getExtraVirusCount();
        if (threats > 0) {
            // No button text is given, and the card carries the virus apps and files for
            // onUninstall and onDelete.
            HomeFunctionCardData card = new HomeFunctionCardData(R.drawable.icon_virus,
                    getString(R.string.scan_result_virus_title, threats), getString(R.string.scan_result_virus_content), null, this);
            card.apps = sm.getVirusList();
            card.files = sm.getVirusFiles();
            cards.add(card);
        }
        if (!sm.getRiskApps().isEmpty()) {
            HomeFunctionCardData card = new HomeFunctionCardData(R.drawable.icon_risk,
                    getString(R.string.scan_result_risk_title, sm.getRiskApps().size()), getString(R.string.scan_result_risk_content), null, this);
            card.apps = sm.getRiskApps();
            cards.add(card);
        }
        if (sm.getIssueCount() > 0) {
            // The third number is whatever is neither history nor search. With 10 issues, 4
            // history items and 3 searches it is 3.
            cards.add(new HomeFunctionCardData(R.drawable.icon_private, getString(R.string.scan_result_privacy_title, sm.getIssueCount()),
                    getString(R.string.scan_result_privacy_content, sm.getHistoryCount(), sm.getSearchCount(), sm.getIssueCount() - sm.getHistoryCount() - sm.getSearchCount()),
                    getString(R.string.scan_result_review), this));
        }
        if (sm.getJunkSize() > 0) {
            cards.add(new HomeFunctionCardData(R.drawable.icon_garbage, getString(R.string.scan_result_junk_title, DeviceUtils.formatSize(sm.getJunkSize())),
                    getString(R.string.scan_result_junk_content, sm.getJunkFiles().size()), getString(R.string.scan_result_clean), this));
        }
        cards.add(new HomeShareCardData());
        cards.add(new HomeGeneralCardData(getString(R.string.scan_result_deep_title), getString(R.string.scan_result_deep_content),
                getString(R.string.scan_result_deep_button), new Intent(this, DeepScannerActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard)));
        // A new adapter each time replaces the whole list rather than updating cards in place.
        mRecyclerView.setAdapter(new HomeCardAdapter(this, cards));
    }

    @Override
    public void onButton(HomeFunctionCardData data) {
        // Cards are told apart by their icon. Any button other than the privacy card's opens the
        // junk cleaner.
        if (data.icon == R.drawable.icon_private) {
            // The search-history screen comes first when there are searches to clear, and the
            // privacy list otherwise.
            Class<?> screen = ScanManager.getInstance().getSearchCount() > 0 ? SearchHistoryActivity.class : PrivacyListActivity.class;
            startActivityForResult(new Intent(this, screen), REQUEST_PRIVACY);
        } else {
            startActivity(new Intent(this, JunkCleanActivity.class)
                    .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultCard));
        }
    }

    @Override
    public void onUninstall(AppInfo app) {
        // Asks the system to uninstall the package. Coming back restarts this activity, and
        // onRestart refreshes the list.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
    }

    @Override
    public void onDelete(File file) {
        // The result of delete is ignored. The refresh decides what is left, and if the refreshed
        // level is SAFETY, showResult moves on to the safe page.
        file.delete();
        ScanManager.getInstance().refresh();
        showResult();
    }
}
