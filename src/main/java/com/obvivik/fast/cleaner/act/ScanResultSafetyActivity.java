/*
 * Shows a fixed result page of four safe scan categories (virus, malware, risky and junk), each
 * with an icon, title and text taken from resources, in a RecyclerView under a collapsing app bar.
 * initView builds the views and the adapter first, then initData fills the rows, and the header
 * content fades out as the app bar collapses.
 */
package com.obvivik.fast.cleaner.act;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvidex.security.adapter.ScanResultSafetyAdapter;
import com.ixvidex.security.entity.ScanResultInfoBean;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class ScanResultSafetyActivity extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecycleView;
    AppBarLayout appBar;
    LinearLayout llTopContent;
    private List<ScanResultInfoBean> resList;
    private ScanResultSafetyAdapter mAdapter;
    /**
     * Indexes match titles and contents: entry i of each array describes the same row.
     */
    private int[] icons = new int[]{R.drawable.virus_icon_check, R.drawable.malware_icon_check, R.drawable.risk_icon_check, R.drawable.junk_icon_check};
    private String[] titles;
    private String[] contents;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_safety);
        initView();
        // Must run after initView, because initData hands its rows to the adapter created there.
        initData();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecycleView = (RecyclerView) findViewById(R.id.recycleview);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        llTopContent = (LinearLayout) findViewById(R.id.ll_top_content);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fraction of the collapse, e.g. offset -150 with range 300 gives 0.5 and alpha
                // 0.5; at full collapse the fraction is 1 and alpha becomes 0.
                float alphaFraction = (float) Math.abs(verticalOffset) / totalScrollRange;
                // With a zero scroll range the division gives NaN or infinity, both tests fail,
                // and the header is hidden.
                if (alphaFraction >= 0.0f && alphaFraction < 1.0f) {
                    llTopContent.setAlpha(1 - alphaFraction);
                } else {
                    llTopContent.setAlpha(0);
                }
            }
        });

        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ScanResultSafetyAdapter(this);
        mRecycleView.setAdapter(mAdapter);
    }
    private void initData() {
        resList = new ArrayList<>();
        titles = new String[]{getString(R.string.result_safe_virus_title),
                getString(R.string.result_safe_malware_title),
                getString(R.string.result_safe_risky_title),
                getString(R.string.result_safe_junk_title)};
        contents = new String[]{
                getString(R.string.result_safe_virus_content),
                getString(R.string.result_safe_malware_content),
                getString(R.string.result_safe_risky_content),
                getString(R.string.result_safe_junk_content)
        };
        // The count of 4 matches the length of all three arrays.
        for (int i = 0; i < 4; i++) {
            ScanResultInfoBean bean = new ScanResultInfoBean();
            bean.setIcon(icons[i]);
            bean.setTitle(titles[i]);
            bean.setContent(contents[i]);
            resList.add(bean);
        }
        mAdapter.notifyDataSetChanged(resList);


    }
}
