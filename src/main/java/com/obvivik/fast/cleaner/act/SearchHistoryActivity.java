/*
 * Lists saved search keywords from ScanManager in a RecyclerView, each row with the same icon. The
 * history is read before the layout is set, and the inner adapter reads the activity's searchInfos
 * list directly. Either button asks ScanManager to ignore or clear the history, then returns
 * result code SEARCH and closes the screen.
 */
package com.obvivik.fast.cleaner.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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

import com.ixvidex.security.activity.ThemableActivity;
import com.ixvidex.security.mgr.ScanManager;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.List;

import app.core.SearchInfo;

/**
 * @describe: 搜索历史
 */
public class SearchHistoryActivity extends ThemableActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private BrowsingHistoryAdapter mAdapter;
    private Button mIgnore, mClear;

    private List<SearchInfo> searchInfos = new ArrayList<>();
    /**
     * Result code sent back to the caller whenever a button closes this screen.
     */
    private final int SEARCH = 44;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the history before the adapter is created, so the adapter's first item count
        // already reflects it.
        initData();
        setContentView(R.layout.activity_browsing_history);
        initHeadView();
        initView();
        initListener();
    }

    private void initData() {
        searchInfos = ScanManager.getInstance().getSearchHistory();
    }

    private void initHeadView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.search_history));

        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar, which makes this toolbar the support action bar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BrowsingHistoryAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mIgnore = findViewById(R.id.btn_igonre);
        mClear = findViewById(R.id.btn_clear);
    }

    private void initListener() {
        mIgnore.setOnClickListener(this);
        mClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any other view id still falls through to setResult and finish.
        switch (v.getId()) {
            case R.id.btn_igonre:
                ScanManager.getInstance().ignoreSearchHistory();
                break;
            case R.id.btn_clear:
                ScanManager.getInstance().clearSearchHistory();
                break;
        }
        // Both buttons return the same code with an empty intent, so the caller cannot tell ignore
        // from clear by the result alone.
        setResult(SEARCH, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads searchInfos from the enclosing activity, so replacing that list does not tell the
     * adapter to refresh.
     */
    public class BrowsingHistoryAdapter extends RecyclerView.Adapter<BrowsingHistoryAdapter.HistoryViewHolder> {

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // attaches item views itself.
            View view = LayoutInflater.from(SearchHistoryActivity.this).inflate(R.layout.item_browsing_history,parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            holder.mIcon.setImageResource(R.drawable.search_history_icon);
            // The row text is the keyword only, taken from the entry at the same position in
            // searchInfos.
            holder.mHistoryContent.setText(searchInfos.get(position).getKeyword());
        }

        @Override
        public int getItemCount() {
            return searchInfos.size();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {

            ImageView mIcon;
            TextView mHistoryContent;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                mIcon = itemView.findViewById(R.id.iv_icon);
                mHistoryContent =  itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
