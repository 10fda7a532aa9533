/*
 * Turns a list of result card data into card views. Each entry's type selects one of sixteen card
 * classes, the card builds its own view, and bind() refreshes it whenever the row is bound. The
 * view type is the entry's position plus typeBase, so onCreateViewHolder can find the entry from
 * the type alone. Callbacks for the fast-charge and general cards come from setmCardCallback and
 * are handed to those cards when they are created. upadate replaces the entries and shifts
 * typeBase, so every row is rebuilt.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.security.R;
import com.ixvidex.security.view.card.AppLockCard;
import com.ixvidex.security.view.card.FastChrageCard;
import com.ixvidex.security.view.card.GeneralCard;
import com.ixvidex.security.view.card.SimpleGridCard;
import com.ixvidex.security.view.card.model.BaseCardData;
import com.ixvidex.security.view.card.model.CommonCardData;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.ixvidex.security.view.card.model.SimpleCardData;
import com.ixvidex.security.view.card.model.SimpleGridCardData;

import java.util.ArrayList;
import java.util.List;

import app.core.AdCard;
import app.core.AdCardData;
import app.core.AdvertiseCardData;
import app.core.AdvertiseMentCard;
import app.core.AppLockCardData;
import app.core.BaseCard;
import app.core.BatteryCard;
import app.core.BatteryCardData;
import app.core.CommonCard;
import app.core.FastChargerCardData;
import app.core.IgnoreCard;
import app.core.IgnoreCardData;
import app.core.PagerCard;
import app.core.PagerCardData;
import app.core.RatingCard;
import app.core.RatingCardData;
import app.core.ResultFunctionCard;
import app.core.ResultFunctionCardData;
import app.core.ScanSummerCard;
import app.core.ScanSummerCardData;
import app.core.ScanWeekCard;
import app.core.ScanWeekCardData;
import app.core.ShareCard;
import app.core.ShareCardData;
import app.core.SimpleCard;

import org.dragonboy.alog.ALog;

public class ProcessResultAdapter extends RecyclerView.Adapter {

    private final String TAG = "ProcessResultAdapter";

    /**
     * The adapter's own copy of the entries. It is cleared and refilled in place and never
     * reassigned.
     */
    final List<BaseCardData> mCardData = new ArrayList<BaseCardData>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Both callbacks are read only when a FastCharger or GeneralCard holder is created, so
     * setmCardCallback must run before those rows are first laid out. A card created earlier keeps
     * whatever value these fields held at that time.
     */
    FastChrageCard.CardCallback mCardCallback;
    GeneralCard.CardCallback mGeneralCallback;
    private Handler handler = new Handler();
    /**
     * Added to the position to make the view type. upadate moves it past the old list's types, so
     * no holder built for an old entry is reused.
     */
    private int typeBase = 0;

    public ProcessResultAdapter(Context context,List<BaseCardData> dataList) {
        mContext = context;
        // A null list leaves the adapter empty. Otherwise the entries are copied, so later changes
        // to the caller's list are not seen.
        if (dataList != null) {
            mCardData.addAll(dataList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(mContext);
        BaseCard card = null;
        View view;
        // The view type is typeBase plus the position, so each position gets a holder built for
        // its own entry.
        BaseCardData data = mCardData.get(viewType - typeBase);
        // Every entry type must match one of these cases; otherwise card stays null when
        // createView is called.
        switch (data.getType()) {
            case PagerCard:
                card = new PagerCard(mContext, (PagerCardData) data);
                break;
            case IgnoreCard:
                card = new IgnoreCard(mContext, (IgnoreCardData) data);
                break;
            case ShareCard:
                card = new ShareCard(mContext, (ShareCardData) data);
                break;
            case ScanSummerCard:
                card = new ScanSummerCard(mContext, (ScanSummerCardData) data);
                break;
            case ScanWeekCard:
                card = new ScanWeekCard(mContext, (ScanWeekCardData) data);
                break;
            case RatingCard:
                card = new RatingCard(mContext, (RatingCardData) data);
                break;
            case CommonCard:
                card = new CommonCard(mContext, (CommonCardData) data);
                break;
            case GeneralCard:
                card = new GeneralCard(mContext, (GeneralCardData) data,mGeneralCallback);
                break;
            case Battery:
                card=new BatteryCard(mContext, (BatteryCardData) data);
                break;
            case AdvertiseMent:
                card = new AdvertiseMentCard(mContext, (AdvertiseCardData) data);
                break;
            case AdCard:
                card = new AdCard(mContext, (AdCardData) data);
                break;
            case FuncitonCard:
                card = new ResultFunctionCard(mContext,(ResultFunctionCardData) data);
                break;
            case FastCharger:
                card = new FastChrageCard(mContext,(FastChargerCardData) data,mCardCallback);
                break;
            case AppLock:
                card = new AppLockCard(mContext,(AppLockCardData) data);
                break;
            case SimpleCard:
                card = new SimpleCard(mContext, (SimpleCardData) data);
                break;
            case SimpleGridCard:
                card = new SimpleGridCard(mContext, (SimpleGridCardData) data);
                break;
        }
        view = card.createView(parent);
        // Passes the list index, not the raw view type, so the last-entry check compares against
        // the list size.
        setLastItemMarginBottom(view, viewType - typeBase);

        return new MyViewHolder(view, card, data);
    }

    /**
     * Stores both callbacks for cards created after this call.
     */
    public void setmCardCallback(FastChrageCard.CardCallback fastChargeCallback,GeneralCard.CardCallback generalCallback) {
        mCardCallback = fastChargeCallback;
        mGeneralCallback = generalCallback;
    }

    /**
     * A holder is only reused for the same position of the same list, since the view type is
     * typeBase plus the position, and bind() refreshes it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((MyViewHolder) viewHolder).mBaseCard.bind();
    }

    @Override
    public int getItemViewType(int position) {
        // Types keep growing across updates; within one list they run from typeBase to typeBase
        // plus the size minus 1.
        return typeBase + position;
    }

    @Override
    public int getItemCount() {
        return mCardData.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public BaseCardData mBaseCardData;
        public BaseCard mBaseCard;

        public MyViewHolder(View itemView, BaseCard baseCard, BaseCardData cardData) {
            super(itemView);
            mBaseCard = baseCard;
            mBaseCardData = cardData;
        }
    }

    private void setLastItemMarginBottom(View view, int position) {
        int gapPixel = 0, gapTopPixel = 0;
        // The card's view must already carry RecyclerView.LayoutParams. Both margins are read from
        // result_last_item_margin_top, so the last card gets that margin on all four sides, and
        // other cards keep their params.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        gapPixel = (int) mContext.getResources().getDimension(
                R.dimen.result_last_item_margin_top);
        gapTopPixel = (int) mContext.getResources().getDimension(R.dimen.result_last_item_margin_top);
        if (position == mCardData.size() - 1) {
            params.setMargins(gapPixel, gapTopPixel, gapPixel, gapTopPixel);
        }
        view.setLayoutParams(params);
    }

    /**
     * A null list is logged as size 0 and otherwise ignored. A non-null list replaces the contents
     * in place and every row gets a new holder.
     */
    public void upadate(List<BaseCardData> list) {
        ALog.d(TAG, 4, "Ad_DataSet size "+(list == null ? 0 : list.size()));

        if (list != null) {
            // The old size must be added before clear(), which would make it 0. A second update
            // from 3 entries then moves typeBase from 5 to 8.
            typeBase += mCardData.size();
            mCardData.clear();
            mCardData.addAll(list);
            notifyDataSetChanged();
        }
    }

}
