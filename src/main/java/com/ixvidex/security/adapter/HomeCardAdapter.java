/*
 * Builds one home card per data entry. Because the view type is the position, onCreateViewHolder
 * reads the entry at that index, picks a card class by its type, has the card create its view, and
 * gives the last card outer margins. Each bind marks the holder unrecyclable and calls the card's
 * bind(). upadate swaps in a new list and refreshes every row.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.R;
import com.ixvidex.security.view.card.model.BaseHomeCardData;
import com.ixvidex.security.view.card.model.HomeGeneralCardData;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseCard;
import app.core.HomeFunctionCard;
import app.core.HomeFunctionCardData;
import app.core.HomeGeneralCard;
import app.core.HomeScoreCard;
import app.core.HomeScoreCardData;
import app.core.HomeShareCard;
import app.core.HomeShareCardData;

import org.dragonboy.alog.ALog;

public class HomeCardAdapter extends RecyclerView.Adapter {

    private final String TAG = "HomeMainAdapter";

    private Context mContext;
    List<BaseHomeCardData> mCardData = new ArrayList<>();

    /**
     * mCardData ends up as the caller's list itself, so later changes the caller makes to that
     * list show through here.
     */
    public HomeCardAdapter(Context context, List<BaseHomeCardData> dataList) {
        mContext = context;
        mCardData.addAll(dataList);
        mCardData = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCard card = null;
        View view;
        BaseHomeCardData data = mCardData.get(viewType);
        // The entry's type must be one of these four cases; otherwise card stays null when
        // createView is called below.
        switch (data.getType()) {
            case ShareCard:
                card = new HomeShareCard(mContext, (HomeShareCardData) data);
                break;
            case ScoreCard:
                card = new HomeScoreCard(mContext, (HomeScoreCardData) data);
                break;
            case GeneralCard:
                card = new HomeGeneralCard(mContext, (HomeGeneralCardData) data);
                break;
            case FunctionCard:
                card = new HomeFunctionCard(mContext, (HomeFunctionCardData) data);
                break;
        }
        view = card.createView(parent);
        setLastItemMarginBottom(view, viewType);

        return new MyViewHolder(view, card, data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Marked unrecyclable, so RecyclerView does not return the holder to its pool for reuse.
        viewHolder.setIsRecyclable(false);

        ((MyViewHolder) viewHolder).mBaseCard.bind();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mCardData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public BaseHomeCardData mBaseCardData;
        public BaseCard mBaseCard;

        public MyViewHolder(View itemView, BaseCard baseCard, BaseHomeCardData cardData) {
            super(itemView);
            mBaseCard = baseCard;
            mBaseCardData = cardData;
        }
    }

    private void setLastItemMarginBottom(View view, int position) {
        int gapPixel = 0, gapTopPixel = 0;
        // The card's view must already carry RecyclerView.LayoutParams for this cast. Only the
        // last position gets home_card_item_gap on the left and right and home_card_item_gap_top
        // above and below; other views keep their params unchanged.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        gapPixel = (int) mContext.getResources().getDimension(
                R.dimen.home_card_item_gap);
        gapTopPixel = (int) mContext.getResources().getDimension(R.dimen.home_card_item_gap_top);
        if (position == mCardData.size() - 1) {
            params.setMargins(gapPixel, gapTopPixel, gapPixel, gapTopPixel);
        }
        view.setLayoutParams(params);
    }

    public void upadate(List<BaseHomeCardData> list) {
        ALog.d(TAG, 4, "Ad_DataSet size "+list.size());
        // Takes the list by reference, as the constructor does. The list must be non-null because
        // its size is logged first.
        mCardData = list;
        notifyDataSetChanged();
    }

}
